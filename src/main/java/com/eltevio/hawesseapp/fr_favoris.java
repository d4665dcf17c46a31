/*
 * Lists the favourite venues stored in the local database, lets the user tick several and delete
 * them after a confirm dialog, and opens a venue's detail screen or a map of all favourites.
 * onCreateView calls getFav to load favorisList and idz, then builds the list and wires the delete
 * button. The adapter's checkbox listener keeps ids, vids and nbClick in step and enables btnSupp
 * only while nbClick is above zero. Confirm deletes every code in ids and rereads the database,
 * and the options menu sends idz to MapActivity.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;

public class fr_favoris extends Fragment {
	private ListView favList;
	private DbOperations infosDatabase;
	private MyCustomAdapter dataAdapter;
	private View view;
	/**
	 * ids holds the codes of the rows currently ticked, in tick order; idz holds the code of every
	 * row getFav has read, for the map screen.
	 */
	private ArrayList<String> ids,idz;
	/**
	 * Row views of the ticked checkboxes, added and removed alongside ids.
	 */
	private ArrayList<View> vids;
	private static final int MENU_PLAN=0;
	private ArrayList<favoris> favorisList;
	private Context context;
	private FButton btnSupp;
	/**
	 * Count of ticked checkboxes; it goes up on each tick and down on each untick, and decides
	 * whether btnSupp is enabled.
	 */
	private int nbClick =0;
	
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			view= inflater.inflate(R.layout.fragment_fr_favoris, container, false);
			// Kept for onOptionsItemSelected, which builds the map intent from it.
			context = getActivity().getBaseContext();
			// Stops the shared GPS helper held by fr_proximity, when one exists, as this screen
			// opens.
			if(fr_proximity.mGPS!=null)
				fr_proximity.mGPS.stopUsingGPS();
			
			
			
			
			// The lists must exist before getFav runs, since getFav appends to idz.
			ids = new ArrayList<String>();
			idz = new ArrayList<String>();
			vids = new ArrayList<View>();
			btnSupp = (FButton) view.findViewById(R.id.btnSupprimer);
			// Starts disabled; only the checkbox listener in the adapter enables it.
			btnSupp.setEnabled(false);
			btnSupp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The confirm dialog opens only when at least one code is ticked.
					if(ids.size()>0){
						Confirm(getActivity());
						
					}
					
				}
			}); 
			// Fills favorisList from the database; it must run before the adapter below is built
			// from that list.
			getFav();
			
			// With no favourites, the list gets no adapter or click listener, and only a message
			// is shown.
			if(!favorisList.isEmpty())
			{
				dataAdapter= new MyCustomAdapter(getActivity(), R.layout.favoris_items,  favorisList);
				favList = (ListView) view.findViewById(R.id.listViewFav);
				favList.setAdapter(dataAdapter);
				favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
											
						// The clicked row's favoris supplies the code and image path that
						// venueInfo receives as "id" and "path".
						favoris fv = (favoris) parent.getItemAtPosition(position);
						
						Intent i = new Intent(getActivity(), venueInfo.class);
						i.putExtra("id",fv.getCode());
						i.putExtra("path",fv.getImage());
						startActivity(i);
					}
				});
			}
            else
            {
                Toast.makeText(getActivity(),getString(R.string.nofav), Toast.LENGTH_LONG).show();
            }
			return view;		
	}
	
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Without this, onCreateOptionsMenu is not called for this fragment.
	    setHasOptionsMenu(true);
	}
	
	

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	      // Clearing first leaves only the map entry in the menu.
	      menu.clear();
	 	  menu.add(0, MENU_PLAN,Menu.NONE, getString(R.string.fav2Map));
	 	 super.onCreateOptionsMenu(menu, inflater);	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case MENU_PLAN:
		    	  Intent i = new Intent(context, MapActivity.class);
		          // Sends every loaded code in idz, whichever rows are ticked.
		          i.putStringArrayListExtra("ids", idz);
		          startActivity(i); 
		          break;
		    case android.R.id.home:
		          // Home is consumed here with no action.
		          return true;

	    }

	    return super.onOptionsItemSelected(item);
	}
	
	
	
	private class MyCustomAdapter extends ArrayAdapter<favoris>{
		
		private ArrayList<favoris> favorisList=new ArrayList<favoris>();
		
		public MyCustomAdapter(Context context,int textViewResourceId, ArrayList<favoris> favorisList) {
			super(context, textViewResourceId, favorisList);
			// The adapter keeps its own list holding the same elements; getView reads positions
			// from it, not from the fragment's favorisList.
			this.favorisList.addAll(favorisList);
			
		}
		
		// A "0" category row and a full row have different layouts, so each is recycled only
		// into a row of its own kind.
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return "0".equals(favorisList.get(position).getCat()) ? 1 : 0;
		}

		/**
		 * Caches a row's child views so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			TextView code,ttle,adr;
			CheckBox name;
			ImageView img;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));
			// A new row is inflated only when none is recycled; its layout depends on this
			// position's category, and a "0" category row gets the empty layout and no holder.
			if (convertView == null) {
				
				favoris fav = favorisList.get(position);
				
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 if("0".equals(fav.getCat()))
				 {
					 convertView = vi.inflate(R.layout.empty_layout_item, null);
	
				 }
				 else
				 {
				
					convertView = vi.inflate(R.layout.favoris_items, null);
					 holder = new ViewHolder();
					 holder.code = (TextView) convertView.findViewById(R.id.codeFav);
					 holder.ttle = (TextView) convertView.findViewById(R.id.txtFavName);
					 holder.adr = (TextView) convertView.findViewById(R.id.txtFavAdr);
					 holder.name = (CheckBox) convertView.findViewById(R.id.checkBox2);
					 holder.img = (ImageView) convertView.findViewById(R.id.favImg);
					 convertView.setTag(holder);
					 
					 // The favoris comes from the checkbox tag, which the binding step below
					 // resets each time the row is shown, so a recycled row acts on its current
					 // item.
					 holder.name.setOnClickListener( new View.OnClickListener() {  	   
				            public void onClick(View v) {  
				                CheckBox cb = (CheckBox) v ;
				                favoris fav = (favoris) cb.getTag();
				                fav.setSelected(cb.isChecked());
				                if(cb.isChecked()==true)
				                {
				                	// Example: tick A then B gives nbClick 2 and ids [A, B];
				                	// unticking A gives nbClick 1 and ids [B], so the button stays
				                	// enabled.
				                	nbClick++;
				                	ids.add(fav.getCode());
				                	vids.add((View) cb.getParent());
				                }
				                else
				                {
				                	nbClick--;
				                	ids.remove(fav.getCode());
				                	vids.remove((View) cb.getParent());
				                }
				                
				                if(nbClick==0)
				                	btnSupp.setEnabled(false);
				                else
				                	btnSupp.setEnabled(true);
				                
				            }  
				        });  

				 }
				 
			} else {
				
				// A recycled row gets its holder back from the tag set when it was inflated.
				holder = (ViewHolder) convertView.getTag();
			}
	 
			favoris fav = favorisList.get(position);
			if(!"0".equals(fav.getCat()))
			{
				// The code view shows the category in brackets, for example " (3)".
				holder.code.setText(" ("+ fav.getCat() + ")");
				holder.ttle.setText( fav.getName());
				holder.adr.setText(fav.getAddress());
				// The check state comes from the model, so a recycled view does not keep the
				// previous row's tick.
				holder.name.setChecked(fav.isSelected());
				holder.name.setTag(fav);
				
				// Picasso loads the image in the background, showing splash while it loads and
				// img_not_available if the load fails.
				Picasso.with(getActivity().getBaseContext())
				   .load(fav.getImage())
				   .error(R.drawable.img_not_available)
				   .placeholder(R.drawable.splash)
	               .into(holder.img);
			}
	 
			return convertView;
	 
		}
	}
	
	private void getFav(){
		// Each call starts a new favorisList and idz.
		favorisList= new ArrayList<favoris>();
		idz.clear();
		
		infosDatabase = new DbOperations(getActivity());
		infosDatabase.open();
		// Columns 1, 2, 3, 4 and 7 of each row go to the favoris constructor in that order, with
		// selection false; column 1 is the code also stored in idz.
		Cursor cur = infosDatabase.getAllFavs();
		cur.moveToFirst();
		
	    	// On an empty cursor, moveToFirst leaves it past the last row, so the loop does not
	    	// run.
	    	while (cur.isAfterLast() == false) 
	    	{
	    		favoris e = new favoris(cur.getString(1),cur.getString(2),cur.getString(3),cur.getString(4),cur.getString(7),false);
	    		favorisList.add(e);
	    		idz.add(cur.getString(1));
	    		System.out.println("Name --> " + cur.getString(4));
	            cur.moveToNext();
	        }
	    	cur.close();
	}
	
	public void Confirm(Context context)
	{
		new MaterialDialog.Builder(context)
        .theme(Theme.LIGHT)
        .title(R.string.confirmSupp)
        .icon(getResources().getDrawable(R.drawable.ic_launcher))
        .content(R.string.suppMessage)
        .positiveText(R.string.oui)
        .negativeText(R.string.non)
        .positiveColorRes(R.color.fbutton_color_pomegranate)
       .negativeColorRes(R.color.fbutton_color_pomegranate)
        .callback(new MaterialDialog.ButtonCallback() {
    	    @Override
    	    public void onPositive(MaterialDialog dialog)
    	    {
    	    	
    	    	// Deletes one database row per ticked code, in tick order.
    	    	for(int i=0;i<ids.size();i++){
    	    		
    				infosDatabase.deleteRowByID(ids.get(i));
    	    	}
    	    	
    	    	// getFav rereads the remaining rows into a new favorisList, which a new adapter
    	    	// shows.
    	    	dataAdapter.clear();
    	    	ids.clear();
    	    	vids.clear();
    	    	nbClick = 0;
    	    	btnSupp.setEnabled(false);
    	    	getFav();
    	    	favList.setAdapter(dataAdapter = new MyCustomAdapter(getActivity(), R.layout.favoris_items, favorisList));
    	    	

    	    							    	
    	    }
    	    
    	    
	        

    	    @Override
    	    public void onNegative(MaterialDialog dialog)
    	    {
    	       // Cancelling only closes the dialog; the ticked rows and ids stay as they were.
    	       dialog.dismiss();
               Log.i("response", "no");
    	    }
        })
        .show(); 
	}

	 /**
	  * Factory that takes no arguments and sets none.
	  */
	 public static fr_favoris newInstance() {
		    
		 fr_favoris fragment = new fr_favoris();
		    return fragment;
		}

	
	
}
