/*
 * Shows one image at a time in full screen, with its description, author, avatar and title, out of
 * parallel arrays passed in the launching Intent along with a start position. Previous and Next
 * buttons move a shared index, and SetInformations redraws every view from that index. Picasso
 * loads the images. The title table is shown with a bounce or hidden with a slide-up, depending on
 * whether the title is empty. The options menu either queues the current image with
 * DownloadManager or shares its URL through a mail chooser.
 */
package com.eltevio.hawesseapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

@SuppressLint("NewApi")
public class FSActivity extends Activity implements AnimationListener{

	private Animation animSlideUp;
	public Animation animBounce;
	private String [] images;
	private String [] titles;
	private String [] descriptions;
	private String [] avatars;
	private String [] authors;
	/**
	 * Index used into all five arrays at once; the buttons keep it between 0 and length.
	 */
	private int position=0;
	private String photo;
	private String title;
	private String avatar;
	private String author;
	/**
	 * Holds the last valid index, not the count: with 5 images it is 4.
	 */
	private int length;
	private TextView auth;
	private ImageView img ;
	private ImageView imgAv ;
	static final int MENU_SEND 	= Menu.FIRST;
	static final int MENU_DOWLOAD 		= 0;
	TextView txtDescription;
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_activity);

		//get position of the current image !
		position=Integer.parseInt(getIntent().getStringExtra("position"));
		
		//tabs of data
		images =new String[getIntent().getStringArrayExtra("images").length];
		// The arrays are taken straight from the extras. titles, avatars, descriptions and authors
		// are indexed with the same position as images, so each must be at least as long as
		// images.
		images=getIntent().getStringArrayExtra("images");
		
		//array of titles
		titles =new String[images.length];
		titles=getIntent().getStringArrayExtra("titles");
		
		//array of avatars
		avatars =new String[images.length];
		avatars=getIntent().getStringArrayExtra("avatars");
		
		//array of descriptions
		descriptions =new String[images.length];
		descriptions=getIntent().getStringArrayExtra("descriptions");
		
		//array of authors
		authors =new String[images.length];
		authors=getIntent().getStringArrayExtra("authors");
		
		//index of the last image
		length=images.length-1;
		
		//init description textview
        txtDescription=(TextView) findViewById(R.id.content2);
        
        //Author textView
        auth=(TextView) findViewById(R.id.txtAuthor2);
        
        //Main image xml element
        img= (ImageView) this.findViewById(R.id.imgFS);
        //avatar 
        imgAv= (ImageView) this.findViewById(R.id.av2);
        
      //startAnimation
        animBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.bounce);
        // The activity is registered as listener for both animations, but its callbacks do
        // nothing.
        animBounce.setAnimationListener(this);
      //startAnimation
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.slide_up);
        animSlideUp.setAnimationListener(this);
        
        //initialize the informations
        SetInformations(position);

        //get buttons and declare listeners
        final Button btnPrec=(Button) findViewById(R.id.btnPrec);
        final Button btnSvt=(Button) findViewById(R.id.btnSvt);
        
        //on click listners
        btnSvt.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				// With length 4 and position 3, a click moves to 4, redraws, and disables Next.
				// Previous is re-enabled whenever the new position is above 0.
				if(position!=length){
					
					position++;
					SetInformations(position);
					if(position==length)v.setEnabled(false);
					if(position>0)btnPrec.setEnabled(true);
				}
			}
		});
        
        btnPrec.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Mirrors Next: at 0 the click does nothing. Reaching 0 disables Previous, and any
				// position below length re-enables Next.
				if(position!=0){
			 	   position--;
					SetInformations(position);
					if(position==0)v.setEnabled(false);
					if(position<length)btnSvt.setEnabled(true);
				}
			}
		});
        
        
        // Only Previous is disabled at start. Next stays enabled even when the start position
        // equals length, but its handler ignores clicks there.
        if(position==0)btnPrec.setEnabled(false);
        

	}
	
	private void SetInformations(int position){
		
		// Descriptions are rendered as HTML, so markup in them is shown formatted rather than as
		// plain text.
		txtDescription.setText(Html.fromHtml(descriptions[position]));
		auth.setText("Ajout\ufffde par "+authors[position]);
		Picasso.with(getBaseContext())
		.load(images[position])
		.placeholder(R.drawable.splash)
		.into(img);
		
		Picasso.with(getBaseContext())
		.load(avatars[position])
		.placeholder(R.drawable.splash)
		.into(imgAv);
		
		//set title of action bar
		setTitle(titles[position]);
		
		TableLayout tbl=(TableLayout) findViewById(R.id.tr2);
		
		// An empty title hides the table after starting the slide-up; any other title shows it and
		// plays the bounce.
		if((titles[position] == "")||(titles[position].length() == 0)){
			tbl.startAnimation(animSlideUp);
			tbl.setVisibility(View.GONE);
			
        }else{
        	tbl.setVisibility(View.VISIBLE);
        	tbl.startAnimation(animBounce);
        }
		
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DOWLOAD, 0, "T\ufffdl\ufffdcharger la photo");
        menu.add(0, MENU_SEND, 1, "Envoyer \ufffd un ami");
        return true;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_DOWLOAD:
			downloadFile(images[position]);
			break;
			
		case MENU_SEND:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.setType("vnd.android.cursor.item/email");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hawesse.com : "+titles[position]);
			// The mail body is the image URL itself, not an attachment.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, images[position]);
			startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
			
			break;

		case android.R.id.home:
			
			this.finish();
			return true;
			
		default:
			break;
		}
		// Download and share break out of the switch and still return the superclass result; only
		// home returns true directly.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The file name comes from the current title rather than from url: "Mon lieu" is saved as
	 * Mon_lieu.jpg in the public /hawesse folder. The download may use Wi-Fi or mobile data, but
	 * not roaming.
	 */
	public void downloadFile(String url) {
	    File direct = new File(Environment.getExternalStorageDirectory()
	            + "/hawesse");

	    if (!direct.exists()) {
	        direct.mkdirs();
	    }

	    DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

	    Uri downloadUri = Uri.parse(url);
	    DownloadManager.Request request = new DownloadManager.Request(
	            downloadUri);

	    request.setAllowedNetworkTypes(
	                    DownloadManager.Request.NETWORK_WIFI
	                            | DownloadManager.Request.NETWORK_MOBILE)
	            .setAllowedOverRoaming(false).setTitle("Image hawesse.com")
	            .setDescription("T\ufffdl\ufffdchargement de l'image")
	            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "hawesse/" + titles[position].replace(" ", "_")  + ".jpg");

	    mgr.enqueue(request);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is reloaded in place without recreating the activity, so fields such as
		// position keep their values.
		setContentView(R.layout.fs_activity);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}


}
