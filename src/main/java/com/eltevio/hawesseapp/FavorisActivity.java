/*
 * Lists the saved favourites read from DbOperations and lets the user tick rows and delete them
 * after a confirmation dialog. displayListView builds the favoris list from a cursor, adds a
 * placeholder item when there are none, and attaches MyCustomAdapter. Ticking a checkbox records
 * the row's code in ids and its view in vids, and enables the delete button while the count is
 * above zero. Confirming deletes each recorded code, animates its row, clears the adapter and
 * rebuilds the list. Tapping a row opens InfoActivity, and the menu opens MapActivity with every
 * listed code.
 */
package com.eltevio.hawesseapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FavorisActivity extends Activity implements AnimationListener {
	
	/**
	 * Built on favorisList, so clearing it in Confirm also empties favorisList before
	 * displayListView refills it.
	 */
	MyCustomAdapter dataAdapter = null;
	private Animation animSlideUp;
	private DbOperations infosDatabase;
	private ArrayList<favoris> favorisList;
	private Button btnSupp;
	private ListView listView;
	/**
	 * Number of currently ticked boxes; the delete button is enabled only while it is non-zero.
	 */
	private int nbClick=0;
	/**
	 * Codes of the ticked favourites, in tick order; kept index-aligned with vids, since both are
	 * appended together.
	 */
	private ArrayList<String> ids;
	/**
	 * Column 1 of every row shown, passed to MapActivity whatever is ticked.
	 */
	private ArrayList<String> idz;
	public static String activity;
	private ArrayList<View> vids;
	/**
	 * Menu.FIRST is 1, so this equals 5, the id given to the map item in onCreateOptionsMenu.
	 */
	static final int MENU_PLAN = Menu.FIRST+4;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoris);
		
		//action bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        //startAnimation
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.slide_up);
        animSlideUp.setAnimationListener(this);
        
		//open database !
		infosDatabase=new DbOperations(this);
		// The database must be open before displayListView queries it a few lines later.
		infosDatabase.open();
		
		//button suppression
		btnSupp=(Button) findViewById(R.id.btnSupprimer);
		// Starts disabled because nothing is ticked yet; the checkbox listener turns it on.
		btnSupp.setEnabled(false);
		
		//favoris list
		favorisList=new ArrayList<favoris>();
		
		//fill the list
		displayListView();
		
		btnSupp.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {

				// The dialog appears only when at least one favourite is ticked.
				if (ids.size()>0) {

					Confirm(FavorisActivity.this);

				}
	        }
	    });
		
		
	}
	
			//display no result
			private void no_result(){
				
				//creating new favoris item
				favoris feed=new favoris("0","0","0","0","0",false);
				
				//adding the item to the array
				favorisList.add(feed);
				
				
			}
			
			
			//display the list of items 
			private void displayListView(){
				
				// Get all rows :
				Cursor cur=infosDatabase.getAllFavs();
				
				//return the cursor to the first row
				cur.moveToFirst();
				
				//list of ids
				ids=new ArrayList<String>();
				
				//list of ids 
				idz=new ArrayList<String>();
				
				// ids, idz and vids are recreated on every refresh, so selections from before a
				// deletion are dropped.
				vids=new ArrayList<View>();
				
				//parsing the list
				while (!cur.isAfterLast()){
					
					//creating new favoris item
					favoris fav = new favoris(cur.getString(1)
							  ,cur.getString(2)
							  ,cur.getString(3)
							  ,cur.getString(4)
							  ,cur.getString(7),
							  false);
					//adding the item to the array
					favorisList.add(fav);
					
					// Collected separately from favorisList so the map receives plain codes.
					idz.add(cur.getString(1));
					
					System.out.println("Name --> "+cur.getString(4));
					cur.moveToNext();
				}
				cur.close();
				
				
				//number of items is zero, so show the empty item
				if(favorisList.size()==0){
					// Adds a placeholder whose fields are all "0"; getView shows it with the empty
					// layout, which keeps the list from looking blank.
					no_result();
				}
				
				//create a custom adapter for list items
				dataAdapter = new MyCustomAdapter(this,R.layout.favoris_items, favorisList);
				  
				//get the id of xml element
				listView = (ListView) findViewById(R.id.listViewFav);
				
			    //set the adapter for the listview
				listView.setAdapter(dataAdapter);
				
				//on click listener
				listView.setOnItemClickListener(new OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			        	// The clicked item's code and image path are passed on to InfoActivity.
			        	favoris fav = (favoris) parent.getItemAtPosition(position);
			        	Intent i = new Intent(FavorisActivity.this, InfoActivity.class);
						i.putExtra("id", fav.getCode());
						i.putExtra("path" , fav.getImage());
						startActivity(i);
			        }
			      });
				
			}
			
			
			@SuppressLint("NewApi")
			public void Confirm(Context context) {

				// ---use the Dialog Builder class---
				AlertDialog dialog = new AlertDialog.Builder(context).create();

				// ---set the title of the dialog window---
				dialog.setTitle("Confirmer suppression");

				// ---set the message to display---
				dialog.setMessage("Etes-vous sure de vouloir supprimer ce(s) favoris ?");

				// ---set the condition that this dialog window cannot be cancelled---
				dialog.setCancelable(false);

				// ---set the Yes button---
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Oui", 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Walks ids and vids by the same index, so the i-th code deleted and the
						// i-th row animated belong to the same tick.
						for(int i=0; i<ids.size(); i++)
						{
							//delete the row 
							infosDatabase.deleteRowByID(ids.get(i));
							vids.get(i).startAnimation(animSlideUp);
						}
						// Empties the adapter, and with it favorisList, so the rebuild below does
						// not duplicate rows.
						dataAdapter.clear();
						nbClick=0;
						btnSupp.setEnabled(false);
						
						//renew the list of favorites
						displayListView();
						
					}
				});

				// ---set the No button---
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Non",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK, do nothing
						Log.i("response", "no");
					}
				});

				// ---set an icon for the dialog---
				dialog.setIcon(android.R.drawable.ic_dialog_alert);

				// ---show the dialog---
				dialog.show();
			}


			private class MyCustomAdapter extends ArrayAdapter<favoris>  {


				/**
				 * A private copy of the items, made at construction; getView reads from this copy,
				 * not from the superclass list.
				 */
				private ArrayList<favoris> favorisList = new ArrayList<favoris>();
				
				public MyCustomAdapter(Context context, int textViewResourceId,	ArrayList<favoris> 	favorisList) {
					super(context, textViewResourceId, favorisList);
					this.favorisList.addAll(favorisList);
					
				}
				
				
				  private class ViewHolder {
				   TextView code;
				   TextView ttle;
				   TextView adr;
				   CheckBox name;
				   ImageView img  ;
				  }
				 
				  @Override
				  public View getView(int position, View convertView, ViewGroup parent) {
				   
				   ViewHolder holder = null;
				   Log.v("ConvertView", String.valueOf(position));
				    
				   // A new row view is inflated only when none is being recycled. A placeholder
				   // item gets the empty layout and no holder; real items get a holder stored as
				   // the view's tag.
				   if (convertView == null) {
					   
					   favoris fav=favorisList.get(position);
					   
					   LayoutInflater vi = (LayoutInflater)FavorisActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					   
					   if(fav.getCat()=="0"){
						   convertView = vi.inflate(R.layout.empty_layout_item, null);
					   }
					   
					   else{
						   //creating the view from the layout items
						   
						    convertView = vi.inflate(R.layout.favoris_items, null);
						 
						    holder = new ViewHolder();
						    
						    //getting ids of layout items
						    holder.code = (TextView) convertView.findViewById(R.id.codeFav);
						    holder.ttle = (TextView) convertView.findViewById(R.id.txtFavName);
						    holder.adr = (TextView) convertView.findViewById(R.id.txtFavAdr);
						    holder.name = (CheckBox) convertView.findViewById(R.id.checkBox2);
						    holder.img  = (ImageView) convertView.findViewById(R.id.favImg);
						    convertView.setTag(holder);
						    
						    //creating the listener for the checkbox
						   holder.name.setOnClickListener(new View.OnClickListener() {			
						    @Override
						    public void onClick(View v) {
						     CheckBox cb = (CheckBox) v ;
						     
						     //get checkbox tag element
						     favoris fav = (favoris) cb.getTag();
						     
						     //set if else the checkbox is selected or not
						     fav.setSelected(cb.isChecked());
						     
						     //checkbox is checked
						     if(cb.isChecked()){
						      
						    	 //increment the number of checkboxs selected
						    	nbClick++;
						    	
						    	//remember the code of the selected favorite
						    	ids.add(fav.getCode());
						    	
						    	//getting the view of the selected checkbox
						    	vids.add((View) cb.getParent());
						     }
						     
						     //checkbox not selected
						     else{
						      
						    	//decrement number of checkboxs selected by the user
						    	nbClick--;
						    	
						    	//forget the unselected favorite and its view
						    	ids.remove(fav.getCode());
						    	// remove(Object) drops the first matching code and view, keeping
						    	// the two lists the same length.
						    	vids.remove((View) v.getParent());
						     }
						     
						     //number of checkboxs checked =0 , desactivate the button delete
						     if(nbClick==0){
						    	 btnSupp.setEnabled(false);
						     }
						     
						     else{
						    	 btnSupp.setEnabled(true);
						     }
						      
						    }
						   });
				   }
				   }
				   
				   else {
				    holder = (ViewHolder) convertView.getTag();
				   }
				   
				   //get the current item
				   favoris fav = favorisList.get(position);
				   
				   		// Placeholder items skip binding, since their view has no holder fields to
				   		// fill.
				   		if(fav.getCat()!="0"){
			   
				   		    //update the ui of listview items
						    holder.code.setText(" ("   + fav.getCat() + ")");
						    holder.ttle.setText(fav.getName());
						    holder.adr.setText(fav.getAddress());
						    holder.name.setChecked(fav.isSelected());
						    holder.name.setTag(fav);
						    
						  
						    // Shows the splash image while loading and a not-available image if
						    // the load fails.
						    Picasso.with(getBaseContext())
							.load(fav.getImage())
							.error(R.drawable.img_not_available)
							.placeholder(R.drawable.splash)
							.into(holder.img);
				   }
				   return convertView;
				   
				  }
				  

				}
			
			private void checkButtonClick() {
		
			}
			
			
			
			@Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        
		        menu.add(0, MENU_PLAN, 0, "Vos favoris sur la carte");
		        return super.onCreateOptionsMenu(menu);
		    }
			
			
			@SuppressLint("NewApi")
			@Override
		    public boolean onOptionsItemSelected(MenuItem item) {

		        switch (item.getItemId()) {
		        
		        
		        case android.R.id.home:
		            // app icon in action bar clicked; go home
		           finish();
		            return true;
		        

		        // This case has no return, so after starting MapActivity control continues into
		        // default and returns the superclass result.
		        case MENU_PLAN:
		            //start activity by clicking on the menu
		        	Intent i = new Intent(this , MapActivity.class);
		    		i.putStringArrayListExtra("ids", idz);
		    		startActivity(i);
		    		
		        default:
		            return super.onOptionsItemSelected(item);
		        }
		    }


			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation==animSlideUp){
					}
				
			}


			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}


			@Override
			public void onAnimationStart(Animation animation) {
				
			}


			
}
