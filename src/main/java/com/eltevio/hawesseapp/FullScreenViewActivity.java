/*
 * Shows a swipeable full-screen pager over image URLs sent by the launching intent, opening at a
 * chosen index, with a menu to download the current image or share its link. onCreate reads
 * parallel string arrays (images, titles, avatars, descriptions, authors) from the intent extras.
 * The menu handler stores the pager's current index in position and uses it to index images and
 * titles, so those arrays must stay aligned by index. downloadFile names the saved file from
 * titles[position], so position must be set before it is called.
 */
package com.eltevio.hawesseapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.hawesseapp.adapter.FullScreenImageAdapter;
import com.eltevio.hawesseapp.helper.Utils;

import java.io.File;
import java.util.ArrayList;

public class FullScreenViewActivity extends ActionBarActivity {

	private Utils utils;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	private ImageView img;
	private String[] images, titles;
	TextView ttle;
	private String[] authors, avatars;
	private String[] descriptions;
	
	private TextView auth;
	
	private ArrayList<String> imagesArr;
	/**
	 * Holds the last valid index, not the count: five images give 4.
	 */
	private int length; 
	private int position = 0;
	public Animation animBounce;
	private Animation animSlideUp;
	private ImageView imgAv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		ActionBar actionBar = getSupportActionBar();
        // A ColorDrawable of 0 is fully transparent, so the action bar shows over the image.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		viewPager = (ViewPager) findViewById(R.id.pager);


		utils = new Utils(getApplicationContext());

		// the position is passed as a string extra
		String position2 = getIntent().getStringExtra("position");
		int pos = Integer.parseInt(position2);

		images = new String[getIntent().getStringArrayExtra("images").length];
		images = getIntent().getStringArrayExtra("images");

		// The URLs are copied into a list because the adapter is built from an ArrayList rather
		// than an array.
		imagesArr = new ArrayList<String>();
		for(int j =0 ;j<getIntent().getStringArrayExtra("images").length;j++){
			imagesArr.add(images[j]);
		}

		titles = new String[images.length];
		titles = getIntent().getStringArrayExtra("titles");
		
		avatars = new String[images.length];
		avatars= getIntent().getStringArrayExtra("avatars");
		
		descriptions = new String[images.length];
		descriptions = getIntent().getStringArrayExtra("descriptions");

		authors = new String[images.length];
		authors = getIntent().getStringArrayExtra("authors");

		length = images.length -1;

		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, imagesArr);

		viewPager.setAdapter(adapter);

		// Opens the pager at the tapped image: a position of "3" shows the fourth image.
		viewPager.setCurrentItem(pos);



	}
	/**
	 * Item ids for the options menu; they are matched in onOptionsItemSelected alongside
	 * android.R.id.home.
	 */
	static final int MENU_DOWLOAD = 0;
	static final int MENU_SEND = 1;
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
          
        // The order values 0 and 1 put download before send in the menu.
        menu.add(0, MENU_DOWLOAD, 0, getString(R.string.telecharger)); 
        menu.add(0, MENU_SEND, 1, getString(R.string.send2fiend)); 
      
        return true; 
    } 
  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 

        // act on the image currently shown in the pager
        position = viewPager.getCurrentItem();
          
        switch (item.getItemId()) { 
        case android.R.id.home:
        	finish();
        	return true;
        
        case MENU_DOWLOAD:
        	
        	// Downloads the URL of the page now shown; downloadFile takes the file name from
        	// titles at the same index.
        	downloadFile(images[position]);
        	
        	
            break; 
        case MENU_SEND:
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setType("vnd.android.cursor.item/email");
            // The subject carries the photo's title and the body its URL, so the recipient gets a
            // link rather than an attachment.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "photos.example : "+titles[position]);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, images[position]);
            startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
            
            break; 
        } 
          
        // Both menu cases break out to here, so the superclass result is what is returned for
        // them.
        return super.onOptionsItemSelected(item); 
    } 
    
    public void downloadFile(String url) {
        // Creates the hawesse folder at the root of external storage when it does not exist yet.
        File direct = new File(Environment.getExternalStorageDirectory() + "/hawesse");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // The transfer may use Wi-Fi or mobile data but not roaming, and the file is saved in the
        // hawesse folder of the public Pictures folder as the cleaned title plus ".jpg".
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(getString(R.string.image))
                .setDescription(getString(R.string.download))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "hawesse/" + toFileName(titles[position])+".jpg");
                

        // enqueue returns at once; the system download service performs the transfer in the
        // background.
        mgr.enqueue(request);

    }

    /**
     * Replaces spaces, slashes and backslashes with underscores so a title can serve as a file
     * name: "Sunset on A/B" becomes "Sunset_on_A_B".
     */
    private static String toFileName(String title) {
        return title.replace( " ", "_" ).replace( "/", "_" ).replace( "\\", "_" );
    }
	
	
}
