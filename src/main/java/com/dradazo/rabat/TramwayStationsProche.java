/*
 * Shows tram stations on a Google map and ranks them by straight-line distance from either the
 * device's location or a point chosen on the map. onCreate loads four parallel string resource
 * arrays (names, latitudes, longitudes, line numbers), converts the coordinates to GeoPoints and
 * splits the markers between two line overlays, while a third overlay holds the search point. A
 * start dialog picks the mode and stores it as the map view's content description. onResume,
 * onPause, the options menu and the search button all branch on that string. Search results and
 * list taps both zoom onto a station through its index into ListeGeo.
 */
package com.dradazo.rabat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class TramwayStationsProche extends MapActivity {
    
	/**
	 * Parallel arrays indexed by station number; ListeGeo is sized from ListeStations, so the
	 * other three resource arrays must be at least that long.
	 */
	String [] ListeStations ;
	String [] ListeGeoLat ;
	String [] ListeLignes ;
	String [] ListeGeoLon ;
	GeoPoint [] ListeGeo ;
	GeoPoint geo ;
	ListView LVStations ;
	StationsOverlay StatL1 ;
	StationsOverlay StatL2 ;
	StationsOverlay PointG ;
	MapView mapView ;
	/**
	 * Created only when the user picks their own position in the start dialog, and null until
	 * then.
	 */
	MyLocationOverlay whereAmI;
	/**
	 * Like whereAmI, these are set only in location mode, and onResume and onPause touch them only
	 * when the mode string is "AvecWhere".
	 */
	LocationListener locListener;
    LocationManager locMgr;
	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stationsproche);
        
        Button Rech = (Button) findViewById(R.id.button1);
		LVStations = (ListView) findViewById(R.id.listView1);
		
		ListeStations = getResources().getStringArray(R.array.ListeStations);
		ListeGeoLat = getResources().getStringArray(R.array.ListeStationsGeoLat);
		ListeLignes = getResources().getStringArray(R.array.ListeStationsLignes);
		ListeGeoLon = getResources().getStringArray(R.array.ListeStationsGeoLon);		
		int L = ListeStations.length ;		
		ListeGeo  = new GeoPoint[L] ;
		
		// Fixed initial map centre in microdegrees, animated to at zoom 13 below.
		geo = new GeoPoint(34026166, -6822252);
		
		mapView = (MapView) findViewById(R.id.mapview1);
		
		
		//Station Ligne 1
		Drawable marker=getResources().getDrawable(R.drawable.tram1);
	    // A Drawable needs bounds before an overlay can draw it; the other two markers repeat this
	    // for the same reason.
	    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    StatL1=new StationsOverlay(marker,this);
	     
	    //Station Ligne 2
	    marker=getResources().getDrawable(R.drawable.tram2);
	    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    StatL2=new StationsOverlay(marker,this);
	    
	    
	    //Point Geographique
	    marker=getResources().getDrawable(R.drawable.greendot);
	    marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    PointG=new StationsOverlay(marker, this);
		
	    
		mapView.getOverlays().add(StatL1);
		mapView.getOverlays().add(StatL2);
		mapView.getOverlays().add(PointG);
		
		// Passes a point at (0,0) with the given title to the search overlay.
		PointG.AddPoint(new GeoPoint(0, 0), "GeoRecherche");
		
		
		
		for (int i = 0 ; i< L ; i++ ){
			// Degrees become microdegrees, e.g. "34.026166" gives 34026166; float keeps about
			// seven significant digits and the cast truncates, so the last digit can shift.
			ListeGeo[i] = new GeoPoint((int)(Float.parseFloat(ListeGeoLat[i])*1E6F),(int)(Float.parseFloat(ListeGeoLon[i])*1E6F));
			
			AddStationOverlay(i, ListeLignes[i].toString(), ListeStations[i].toString());
		}
		
		
		mapView.setBuiltInZoomControls(true);
		mapView.setAlwaysDrawnWithCacheEnabled(true);
		mapView.setSatellite(false);
		mapView.setClickable(true);
		mapView.getController().animateTo(geo);
		mapView.getController().setZoom(13);
		  
		
		
        Rech.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				
				int L = ListeGeo.length ;
				// Rows stay null unless a reference point is found below.
				Integer Res[][]  = new Integer[L][] ; 
				
				// In point mode the reference is the overlay's chosen point; otherwise it is the
				// device location once whereAmI has a fix.
				if(mapView.getContentDescription().equals("SansWhere")){
					if(PointG.getGeoPoint() == null)
						Toast.makeText(TramwayStationsProche.this, "Cliquez pour spécifier une position", Toast.LENGTH_SHORT).show();
					else
						Res = CalculeProche(PointG.getGeoPoint()) ;
				}else if(whereAmI.getMyLocation() == null ){ 
					Toast.makeText(TramwayStationsProche.this, "Localisation en cours ...", Toast.LENGTH_SHORT).show();
				}else
					Res = CalculeProche(whereAmI.getMyLocation()) ;
					
				if((whereAmI != null && whereAmI.getMyLocation() != null) || PointG.getGeoPoint() != null){
				
					// A final copy is needed so the inner dialog listener can read the sorted
					// pairs.
					final Integer Res2[][]  = Res.clone() ;
					
					String TabRes[] = new String[L] ;
					
					for(int i = 0 ; i< L ; i++)
					    TabRes[i] = ListeStations[(Res[i][0])] + "\n" + "" + Res[i][1]  + " m";
									
					AlertDialog.Builder builder = new AlertDialog.Builder(TramwayStationsProche.this);
					builder.setTitle("Résultats de la recherche :");
					builder.setItems(TabRes, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	
					    	// The dialog position equals the sorted rank, so Res2[item][0] maps it
					    	// back to the station's index in ListeGeo.
					    	ZoomStation(Res2[item][0]) ;
			    
					    }
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
		});
        
        
        
        LVStations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
 				// The drawer is closed so the map is visible while it zooms.
 				final SlidingDrawer Sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1) ;
 				Sd.animateClose() ;
 				ZoomStation(position) ;
 			}
 		  });
        
        
        
        // Point mode is the default until the start dialog sets otherwise.
        mapView.setContentDescription("SansWhere");
        
        
        final CharSequence[] items = {"Ma position", "Une autre position"};
     
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("à partir de :");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	 if (item == 0) {
            		 mapView.setContentDescription("AvecWhere");
                     whereAmI=new MyLocationOverlay(TramwayStationsProche.this,mapView);
                     mapView.getOverlays().add(whereAmI);
                     mapView.postInvalidate();
                     
                      /*  Activation du service de localisation ************************/
                     
                	 locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);    
                     locListener = new LocationListener() {
                         public void onStatusChanged (String provider, int status, Bundle extras){}
                         public void onProviderEnabled(String provider){}
                         public void onProviderDisabled (String provider){}
                         // The listener ignores every callback; position reads go through whereAmI
                         // instead.
                         public void onLocationChanged (Location location){}
                     };
                 
                     // The activity has already resumed before the dialog is answered, so this
                     // call starts the location updates now that the mode is "AvecWhere".
                     onResume();
                      /* Fin activation *********************/
                     
                 } else if(item==1)
                	 mapView.setContentDescription("SansWhere");                	 
                       else finish() ;
            }
        });
       
        AlertDialog alert = builder.create();
        alert.show();
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
           MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.layout.menumap, menu);
           
           // The loc item jumps to the device position, which has no overlay in point mode, so it
           // is removed there.
           if(mapView.getContentDescription().toString().equals("SansWhere")) menu.removeItem(R.id.loc);
           
           return true;
           
       }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId())
        {
            case R.id.sat : { mapView.setSatellite(true);
			            Toast.makeText(this, "Mode satellite", Toast.LENGTH_LONG).show();
			            break; }

            case R.id.nor : {mapView.setSatellite(false); 
            				Toast.makeText(this, "Mode normal", Toast.LENGTH_LONG).show();
            	                // Normal mode also turns off the street view and traffic layers.
            	                mapView.setStreetView(false);
            	                mapView.setTraffic(false);
                            break; 
                           }
            
            
            // getMyLocation stays null until the first fix arrives.
            case R.id.loc : {if(whereAmI.getMyLocation() != null) 
            	              mapView.getController().animateTo(whereAmI.getMyLocation());
            				 
            				 
            				else
            			      Toast.makeText(this, "Position indéterminée", Toast.LENGTH_LONG).show();
            				 
            				 break; 
            				}

           default : break;
        }
    	
    	// Returns true for every item, including ones not handled by the switch.
    	return true;
       
    }
   
    
    @Override
    public void onResume() { 
    	super.onResume();
    	if(mapView.getContentDescription().toString().equals("AvecWhere")){
    		Boolean GPS = locMgr.isProviderEnabled (LocationManager.GPS_PROVIDER);
    		Boolean NETWORK = locMgr.isProviderEnabled (LocationManager.NETWORK_PROVIDER);           
    		// GPS is preferred and the network provider is used only when GPS is off; updates come
    		// at most every 1000 ms and after 30 m of movement.
    		if (GPS) locMgr.requestLocationUpdates (LocationManager.GPS_PROVIDER,  1000,  30,  locListener); 
    		 else if (NETWORK) locMgr.requestLocationUpdates (LocationManager.NETWORK_PROVIDER,  1000,  30,  locListener);
    		 else Toast.makeText(this, "Aucun support de localisation disponible !", Toast.LENGTH_LONG).show();

    		whereAmI.enableMyLocation();
    				
    		
    		 // Centres the map once, when the first fix arrives.
    		 whereAmI.runOnFirstFix(new Runnable() { public void run() {mapView.getController().setCenter(whereAmI.getMyLocation());    		  
                     }});

    		}
    		
    	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	if(mapView.getContentDescription().toString().equals("AvecWhere")){
    		// Mirrors onResume, stopping updates and overlay tracking only in location mode.
    		locMgr.removeUpdates(locListener);
    		whereAmI.disableMyLocation();
    	}
    }
    
    @Override
    protected boolean isRouteDisplayed() {	
    	return false; 
    	}
    
    @Override
    protected boolean isLocationDisplayed() { 
    	return true; 
    	}
    
    
    private void AddStationOverlay(int i, String L, String Station){
    	if(L.contentEquals("1"))
    		StatL1.AddPoint(ListeGeo[i], Station);
    	else StatL2.AddPoint(ListeGeo[i], Station);
    	
    }
    
    private void ZoomStation(int i){
		mapView.getController().setZoom(17);
		// Callers pass indexes that match ListeGeo's order: a ListView position or a sorted
		// result's station index.
		mapView.getController().animateTo(ListeGeo[i]);
    }
    
    /**
     * Returns one {stationIndex, metres} pair per station, sorted by ascending distance from p.
     */
    private Integer[][] CalculeProche( GeoPoint p ){
    	int L = ListeGeo.length ; 
    	Integer Res[][]  = new Integer[L][] ;
    	
    	Location locationP = new Location("Point");
    	Location locationStat = new Location("Station");
    	int distance ;
    	// Microdegrees are divided as doubles back to degrees, since Location works in decimal
    	// degrees.
    	locationP.setLatitude(p.getLatitudeE6()/1E6);
    	locationP.setLongitude(p.getLongitudeE6()/1E6);
    	
    	for(int i = 0 ; i < L ; i++){
    		locationStat.setLatitude(ListeGeo[i].getLatitudeE6()/1E6);
    		locationStat.setLongitude(ListeGeo[i].getLongitudeE6()/1E6);
    		// distanceTo gives metres as a float, and the cast drops the fraction.
    		distance = (int) locationP.distanceTo(locationStat);
    		Res[i]= new Integer[] {i,distance};
    	}
    	// Bubble sort on the distance column, swapping both columns together, repeated until a
    	// pass makes no swap. With strict comparison, ties keep their original order. For example,
    	// distances 500, 120 and 300 end as (1,120), (2,300), (0,500).
    	boolean swapped = true ;
    	while ( swapped ){
    		swapped = false ;
	    	for(int j = 0 ; j < L-1 ; j++){
	    		if( Res[j][1] > Res[j+1][1] ){
	    			int temp = Res[j][1];
	    			Res[j][1] = Res[j+1][1];
	    			Res[j+1][1] = temp;	 
	    			temp = Res[j][0];
	    			Res[j][0] = Res[j+1][0];
	    			Res[j+1][0] = temp;
	    			swapped = true;
	    		}
	    	
	    	}
    	}
    	
    	return Res ;
    }

	}
