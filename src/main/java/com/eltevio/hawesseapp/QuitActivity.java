/*
 * Opens straight into a yes/no dialog asking whether to quit. Yes sends the task to the back and
 * ends the app process; no opens ImageDrawerHeader and closes this screen.
 */
package com.eltevio.hawesseapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.eltevio.hawesseapp.light.ImageDrawerHeader;
import com.eltevio.hawesseapp.util.SystemUiHider;

public class QuitActivity extends Activity {

	private SystemUiHider mSystemUiHider;

	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit);
		getActionBar().hide();
		quit();
	}

	

	private void quit() {
		// cancelable(false) means Back and outside taps cannot dismiss the dialog, so one of the
		// two buttons must be pressed.
		new MaterialDialog.Builder(this).theme(Theme.LIGHT)
				.title(R.string.quitTitle)
				.icon(getResources().getDrawable(R.drawable.ic_launcher))
				.content(R.string.quiteMessage).positiveText(R.string.oui)
				.negativeText(R.string.non)
				.positiveColorRes(R.color.fbutton_color_pomegranate)
				.negativeColorRes(R.color.fbutton_color_pomegranate)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {

						// The task goes to the back before the process is killed, so the screen
						// leaves view first.
						moveTaskToBack(true);
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(1);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {						
						Intent in = new Intent(QuitActivity.this,
								ImageDrawerHeader.class);
						// This screen is finished so that Back from ImageDrawerHeader does not
						// reopen the quit dialog.
						QuitActivity.this.finish();
						startActivity(in);
						dialog.dismiss();
					}
				}).cancelable(false).show();
		

	}
}
