/*
 * Stand-in for MaterialNavigationDrawer's section, written for this project from its caller
 * (light.ImageDrawerHeader): a drawer row with an icon and a title that opens either a fragment
 * (in the drawer's frame_container) or an activity. Made by MaterialNavigationDrawer.newSection.
 */
package it.neokree.materialnavigationdrawer.elements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.TextView;

import it.neokree.materialnavigationdrawer.R;

public class MaterialSection {

    private static final int TEXT_COLOR = 0xde000000;
    private static final int SELECTED_BACKGROUND = 0x14000000;

    private final String title;
    private final Fragment targetFragment;
    private final Intent targetIntent;
    private final TextView row;
    private int colorSelected = TEXT_COLOR;

    /** Exactly one of fragment and intent is given. */
    public MaterialSection(Context context, String title, int icon, Fragment fragment, Intent intent) {
        this.title = title;
        this.targetFragment = fragment;
        this.targetIntent = intent;
        row = (TextView) LayoutInflater.from(context).inflate(R.layout.mnd_section, null);
        row.setText(title);
        Drawable drawable = icon == 0 ? null : ContextCompat.getDrawable(context, icon);
        if (drawable != null) {
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
            row.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setColorSelected(int color) {
        colorSelected = color;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }

    /** The row shown in the drawer. */
    public TextView getView() {
        return row;
    }

    public void select(boolean selected) {
        row.setTextColor(selected ? colorSelected : TEXT_COLOR);
        row.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
    }
}
