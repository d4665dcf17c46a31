/*
 * Collects a search term plus a region, or a switch to search near the current position, then logs
 * an analytics event and opens VenuesActivity with them. onCreateView stops the proximity screen's
 * GPS helper and inflates the layout, then setUpSearchForm wires region autocompletion, the switch and
 * the search button.
 */
package com.eltevio.hawesseapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.kyleduo.switchbutton.SwitchButton;

import info.hoang8f.widget.FButton;

public class fr_search extends Fragment {

	private ArrayAdapter<String> Vadapter;
	private AutoCompleteTextView autoComplete;
	private View view;
	private TextView mTextView;
	private Context context;

	
	  private static final String ARG_PARAM1 = "param1";
	  private static final String ARG_PARAM2 = "param2";

	  private String mParam1;
	  private String mParam2;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {
			
			if(fr_proximity.mGPS!=null)
				fr_proximity.mGPS.stopUsingGPS();
			
			context=getActivity();
	
			view= inflater.inflate(R.layout.fragment_fr_search, container, false);
			setUpSearchForm(container, inflater);
			return view;			
			
		}

	  private void setUpSearchForm(ViewGroup container, LayoutInflater inflater) {
			
		  // Region suggestions come from the locations string array; a threshold of 1 shows them
		  // after the first typed character.
		  String[] regions =  getResources().getStringArray(R.array.locations);
	        Vadapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, regions);
	        autoComplete = (AutoCompleteTextView) view.findViewById(R.id.txtRegion);


	        autoComplete.setAdapter(Vadapter);
	        autoComplete.setThreshold(1);
	        
	        final EditText txtSearch = (EditText) view.findViewById(R.id.txtSearch);
	        // Same view as autoComplete, since both use txtRegion.
	        final EditText txtRegion = (EditText) view.findViewById(R.id.txtRegion);
	        final SwitchButton chkPos = (SwitchButton) view.findViewById(R.id.chkMyPos);
	        
	        chkPos.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() { 
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	            {
	                // While the switch is on, the region field is disabled and emptied; turning it
	                // off empties it too.
	                txtRegion.setEnabled(!isChecked);
	                txtRegion.setText("");
	            }
	        });
	        
	        
	        FButton btnSearch = (FButton) view.findViewById(R.id.email_sign_in_button);
	        btnSearch.setOnClickListener( new View.OnClickListener() { 
				@Override
				public void onClick(View arg0) 
				{
					String sv = txtSearch.getText().toString();
					String sR = txtRegion.getText().toString();
					
					// The term must have at least two characters left after removing '%': "a%" is
					// rejected, while "ab%" becomes "ab" and is accepted.
					if(sv.length()>=2 && sv.replace("%","").length()>=2)
					{
						sv = sv.replace("%","");
						sR = sR.replace("%","");
						// The event label joins the term, the region and SplashActivity.adr.
						App.tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("Recherche").setLabel("Recherche : " + sv +" - "+ sR + " - "+ SplashActivity.adr).build());

				        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				        // Toggles the soft keyboard before leaving the screen.
				        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				        Intent i = new Intent(view.getContext(), VenuesActivity.class);
				        i.putExtra("search", sv);
				        i.putExtra("region", sR);
				        // The switch state is sent as the string "true" or "false".
				        i.putExtra("near",chkPos.isChecked()+"");
				        startActivity(i);	
					}
					else
					{
						// A term that is too short shows the no-result message, and no search
						// starts.
						Toast.makeText(getActivity(),getString(R.string.noresult), Toast.LENGTH_LONG).show();
						
					}
				}
	        }); 
		}
}
