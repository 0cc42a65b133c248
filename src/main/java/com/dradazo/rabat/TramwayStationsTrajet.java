/*
 * Shows tram stations on a map and lets the user pick a departure and an arrival, then lists the
 * route between the stations nearest each. onCreate reads parallel string arrays of station names,
 * latitudes, longitudes and line numbers, converts the coordinates into ListeGeo, and puts each
 * station on one of two line overlays. Two more overlays each hold one marker for the chosen
 * departure (PointD) and arrival (PointA); MenuDesservis moves these markers. The search button
 * passes both markers to CalculeTrajet, which uses CalculeProche to find the nearest station to
 * each point, and the result is shown in a dialog whose entries zoom to a station. Location
 * updates start in onResume and stop in onPause.
 */
package com.dradazo.rabat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;


public class TramwayStationsTrajet extends MapActivity {

	MapView mapView;
	GeoPoint geo;
	/**
	 * Station arrays are parallel: index i in ListeStations, ListeGeoLat, ListeGeoLon, ListeLignes
	 * and ListeGeo all describe the same station.
	 */
	String[] ListeStations,ListeDesservis,ListeNDesservis,ListeGeoLat,ListeGeoLon,ListeLignes;
	GeoPoint[] ListeGeo;

	LocationManager locMgr;
	LocationListener locListener;
	MyLocationOverlay whereAmI;

	/**
	 * StatL1 and StatL2 hold the stations of each line; PointA and PointD each hold a single
	 * marker for the arrival and the departure.
	 */
	StationsOverlay StatL1,StatL2,PointA,PointD;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationstrajet);

		Button Rech= (Button) findViewById(R.id.button1);
		Button DessD = (Button) findViewById(R.id.Button04);
		Button AutD = (Button) findViewById(R.id.Button03);
		Button DessA = (Button) findViewById(R.id.Button02);
		Button AutA = (Button) findViewById(R.id.Button01);

		ListeStations = getResources().getStringArray(R.array.ListeStations);
		ListeGeoLat = getResources().getStringArray(R.array.ListeStationsGeoLat);
		ListeLignes = getResources().getStringArray(R.array.ListeStationsLignes);
		ListeGeoLon = getResources().getStringArray(R.array.ListeStationsGeoLon);

		int L = ListeStations.length;
		ListeGeo = new GeoPoint[L];

		// Initial map centre in microdegrees, the unit GeoPoint expects.
		geo =  new GeoPoint(34026166,-6822252);    

		mapView = (MapView) findViewById(R.id.mapview1);

		Drawable marker= getResources().getDrawable(R.drawable.tram1);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		StatL1 = new StationsOverlay(marker,this);

		marker= getResources().getDrawable(R.drawable.tram2);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		StatL2 = new StationsOverlay(marker,this);


		marker= getResources().getDrawable(R.drawable.reddot);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		PointA = new StationsOverlay(marker,this);
		marker= getResources().getDrawable(R.drawable.greendot);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		PointD = new StationsOverlay(marker,this);


		mapView.getOverlays().add(StatL1);
		mapView.getOverlays().add(StatL2);
		mapView.getOverlays().add(PointA);
		mapView.getOverlays().add(PointD);

		// Both markers start with a placeholder point at (0,0), so each overlay has an item at
		// index 0 for MenuDesservis to replace.
		PointD.AddPoint(new GeoPoint(0,0),"GeoD");
		PointA.AddPoint(new GeoPoint(0,0),"GeoA");

		for (int i=0; i<L;i++)
		{
			// Degrees are scaled to truncated microdegrees, so "34.5" becomes 34500000.
			ListeGeo[i] = new GeoPoint((int)(Float.parseFloat(ListeGeoLat[i])*1000000),(int)(Float.parseFloat(ListeGeoLon[i])*1000000));      
			AddStationOverlay (i,ListeLignes[i].toString(),ListeStations[i].toString());
		}


		mapView.setBuiltInZoomControls(true);
		mapView.setAlwaysDrawnWithCacheEnabled(true);
		mapView.setSatellite(false);
		mapView.setClickable(true);
		mapView.getController().animateTo(geo);  
		mapView.getController().setZoom(13); 


		whereAmI = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(whereAmI);
		mapView.postInvalidate();

		locMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		locListener = new LocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			public void onProviderEnabled(String provider) {
			}
			public void onProviderDisabled(String provider) {
			}
			public void onLocationChanged(Location location) {
			}
		};

		// Marks the map view with "A" (the other buttons use "D" and "R") before opening the
		// drawer.
		AutA.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				mapView.setContentDescription("A");
				SlidingDrawer Sd = (SlidingDrawer)findViewById(R.id.slidingDrawer1);
				Sd.animateOpen(); 
			}    
		});

		// 1 selects the arrival marker in MenuDesservis; 0 below selects the departure.
		DessA.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				MenuDesservis(1);
			}    
		});

		DessD.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				MenuDesservis(0);
			}    
		});

		AutD.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				mapView.setContentDescription("D");
				SlidingDrawer Sd = (SlidingDrawer)findViewById(R.id.slidingDrawer1);
				Sd.animateOpen(); 
			}    
		});

		Rech.setOnClickListener(new View.OnClickListener()
		{    
			public void onClick(View v)
			{
				mapView.setContentDescription("R");
				// The drawer opens if either point is missing, and the departure is checked before
				// the arrival, so with both missing only the departure toast appears.
				if ((PointD.getGeoPoint()==null) || (PointA.getGeoPoint()==null))
				{
					SlidingDrawer Sd = (SlidingDrawer)findViewById(R.id.slidingDrawer1);
					Sd.animateOpen(); 
				}
				if (PointD.getGeoPoint()==null){
					Toast.makeText(TramwayStationsTrajet.this, "Sp\u00e9cifiez un point de d\u00e9part SVP", Toast.LENGTH_SHORT).show();
				}
				else 
					if(PointA.getGeoPoint()!=null)
					{
						// Res has three rows: nearest station and distance for the departure, the
						// same for the arrival, then a flag row whose first value is 1 when a line
						// change is needed.
						final Integer[][] Res = CalculeTrajet(PointD.getGeoPoint(),PointA.getGeoPoint());
						int L1= Res.length;
						int i=0;
						Log.d("Val de Res[0][0]",Integer.toString(Res[0][0]));
						Log.d("Val de Res[0][1]",Integer.toString(Res[0][1]));
						Log.d("Val de Res[1][0]",Integer.toString(Res[1][0]));
						Log.d("Val de Res[1][1]",Integer.toString(Res[1][1]));

						// Res.length is 3, so without a change the list holds departure, "no
						// change" and arrival; with a change it grows to 7, with entries 1 to 5
						// giving the fixed station pairs where the lines can be changed.
						if (Res[2][0]==1)
							L1 = L1 + 5 -1;
						Log.d("Val de L",Integer.toString(L1));
						final CharSequence[] items = new CharSequence[L1];

						for(i=0;i<L1;i++)
						{
							Log.d("Boucle N : ",Integer.toString(i));
							if (i==0)
							{
								Log.d("IN i0",Integer.toString(i));
								items[0] =  "Station de d\u00e9part :\n";
								items[0] = items[0].toString() + ListeStations[Res[0][0]]; 
							}
							else if (i==L1-1)
							{
								Log.d("IN iL-1",Integer.toString(i));
								items[L1-1] = "Station d'arriv\u00e9e :\n";
								items[L1-1] = items[L1-1].toString() + ListeStations[Res[1][0]];
							}
							else if (Res[2][0]==1)
							{
								if (i==1)
									items[i] = "Changement de ligne :\n";
								else items[i] = "ou ";
								switch(i)
								{
								case 1 : { items[i] = items[i]  + "entre\n" + ListeStations[24] +  "\net\n" +ListeStations[25];  break;}
								case 2 : { items[i] = items[i]  + "entre\n" + ListeStations[33] +  "\net\n" +ListeStations[34];  break;}
								case 3 : { items[i] = items[i]  + "entre\n" + ListeStations[27] +  "\net\n" +ListeStations[28];  break;}
								case 4 : { items[i] = items[i]  + "entre\n" + ListeStations[29] +  "\net\n" +ListeStations[30];  break;}
								case 5 : { items[i] = items[i]  + "entre\n" + ListeStations[4] +  "\net\n" +ListeStations[5];  break;}
								}

							}
							else items[i] = "Aucun changement de ligne";
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(TramwayStationsTrajet.this);
						builder.setTitle("Trajet :");
						// Selecting an entry turns its list position into a station index and
						// zooms there.
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								dialog.dismiss();
								// row keeps the original position because item is overwritten by
								// the switch below.
								int row = item;
								if (Res[2][0]==1)
								{
									// Positions 1 to 5 map to one station of the pair listed at
									// that position; 0 and 6 map to the nearest departure and
									// arrival stations.
									switch (item)
									{
									case 0 : {item = Res[0][0];break;}
									case 1 : {item = 25 -1;break;}
									case 2 : {item = 35 -1;break;}
									case 3 : {item = 29 -1;break;}
									case 4 : {item = 31 -1;break;}
									case 5 : {item = 6 -1;break;}
									case 6 : {item = Res[1][0];break;}
									}
								}
								else {
									switch (item)
									{
									case 0 : {item = Res[0][0];break;}
									case 2 : {item = Res[1][0];break;}
									}
								}
								// Without a change, position 1 is the "no change" text and has no
								// station, so it is the only entry that does not zoom.
								if ((Res[2][0]==1) || ((Res[2][0]!=1) && (row!=1))) 
									ZoomStation(item);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();

					}
					else Toast.makeText(TramwayStationsTrajet.this, "Sp\u00e9cifiez un point d'arriv\u00e9e SVP", Toast.LENGTH_SHORT).show();
			}    
		});
	}


	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.layout.menumap, menu);
		return true;
	}

	/**
	 * Every item, including unknown ones, returns true, so no selection is passed on to the
	 * default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		// Satellite mode only turns satellite on; the normal mode item also turns off street view
		// and traffic.
		case R.id.sat:
		{Toast.makeText(this, "Mode satellite", Toast.LENGTH_LONG).show();
		mapView.setSatellite(true); 
		break;}
		case R.id.nor:
		{
			Toast.makeText(this, "Mode normal", Toast.LENGTH_LONG).show();
			mapView.setSatellite(false); 
			mapView.setStreetView(false); 
			mapView.setTraffic(false); 
			break;
		}
		case R.id.loc:{
			// getMyLocation stays null until a fix is available, so without one the user only gets
			// a toast.
			if (whereAmI.getMyLocation()!=null){
				mapView.getController().animateTo(whereAmI.getMyLocation());
			}
			else{
				Toast.makeText(this, "Position ind\u00e9termin\u00e9e", Toast.LENGTH_LONG).show();
			}
			break;
		}
		default:
			break;
		}

		return true;
	}

	public void onResume()
	{
		super.onResume();
		Boolean GPS=locMgr.isProviderEnabled (LocationManager.GPS_PROVIDER);
		Boolean NETWORK=locMgr.isProviderEnabled (LocationManager.NETWORK_PROVIDER);
		// GPS is preferred; the network provider is used only when GPS is off. Updates are
		// requested at most every 1000 ms or 30 m.
		if (GPS)
			locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,30,locListener);
		else if (NETWORK)
			locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,30,locListener); 
		else 
			Toast.makeText(this, "Aucun support de localisation disponible !", Toast.LENGTH_LONG).show();
		whereAmI.enableMyLocation();
		// Centres the map on the first fix once the overlay obtains one.
		whereAmI.runOnFirstFix(new Runnable() {
			public void run() 
			{
				mapView.getController().setCenter(whereAmI.getMyLocation());
			}
		});
	}
	/**
	 * Undoes what onResume started so that updates stop while the activity is not in front.
	 */
	public void onPause()
	{
		super.onPause();
		locMgr.removeUpdates(locListener);
		whereAmI.disableMyLocation();
	}
	protected boolean isRouteDisplayed() 
	{
		return false;
	}

	/**
	 * Reports the location as displayed only while the location overlay is enabled, which is
	 * between onResume and onPause.
	 */
	protected boolean isLocationDisplayed() {
		return whereAmI.isMyLocationEnabled();
	}

	private void AddStationOverlay (int i, String L,String Station)
	{
		// Only line "1" goes to StatL1; any other line value goes to StatL2.
		if (L.contentEquals("1"))
		{	
			StatL1.AddPoint(ListeGeo[i],Station);
		}
		else 
		{
			StatL2.AddPoint(ListeGeo[i],Station);
		}
	}
	/**
	 * Zoom level 17 is applied before the animation, so the view lands close in on the station.
	 */
	private void ZoomStation (int i)
	{
		mapView.getController().setZoom(17);
		mapView.getController().animateTo(ListeGeo[i]); 
	}

	private Integer[][] CalculeTrajet(GeoPoint D, GeoPoint A){
		Log.d("Lat D",String.valueOf(D.getLatitudeE6()));
		Log.d("Lon D",String.valueOf(D.getLongitudeE6()));
		Log.d("Lat A",String.valueOf(A.getLatitudeE6()));
		Log.d("Lon A",String.valueOf(A.getLongitudeE6()));


		final Integer[][] TD = new Integer[3][];

		// Row 0 of CalculeProche's sorted result is the nearest station, so only that row is kept
		// for each point.
		final Integer[][] S1= CalculeProche(D);
		TD[0]=new Integer[]{S1[0][0],S1[0][1]};
		final Integer[][] S2= CalculeProche(A);
		TD[1]=new Integer[]{S2[0][0],S2[0][1]};

		// A line change is needed when the nearest stations are on different lines
		if (Integer.parseInt(ListeLignes[TD[0][0]]) != Integer.parseInt(ListeLignes[TD[1][0]]))
		{TD[2]=new Integer[]{1,0};}
		else {TD[2]=new Integer[]{0,0};}

		Log.d("Val de Tes[0][0]",Integer.toString(TD[0][0]));
		Log.d("Val de Tes[0][1]",Integer.toString(TD[0][1]));
		Log.d("Val de Tes[1][0]",Integer.toString(TD[1][0]));
		Log.d("Val de Tes[1][1]",Integer.toString(TD[1][1]));

		return TD;
	}

	// Returns {station index, distance} pairs sorted by increasing distance to p
	private Integer[][] CalculeProche(GeoPoint p){
		// Computes the distance from p to every station, then bubble-sorts the pairs until a pass
		// makes no swap. The list must hold at least one station for callers that read row 0.
		boolean swapped= true;
		int i ;
		int L = ListeGeo.length;
		Integer[][] Res = new Integer[L][];

		Location locationP = new Location("Point");
		Location locationStat = new Location("Station");
		locationP.setLatitude(p.getLatitudeE6()/(1E6));
		locationP.setLongitude(p.getLongitudeE6()/(1E6));

		for (i = 0;i<L;i++)
		{
			locationStat.setLatitude(ListeGeo[i].getLatitudeE6()/(1E6));
			locationStat.setLongitude(ListeGeo[i].getLongitudeE6()/(1E6));
			// Location.distanceTo gives metres as a float; the cast truncates, so 152.9 m is
			// stored as 152.
			int distance = (int)locationP.distanceTo(locationStat);
			Res[i]= new Integer[]{i,distance};
		}

		while (swapped)
		{
			swapped=false;
			for (i=0;i<L-1;i++)
			{
				// Both fields of the pair are swapped together so each distance stays with its
				// station index.
				if(Res[i][1]>Res[i+1][1])
				{
					int temp = Res[i][1];
					Res[i][1] = Res[i+1][1];
					Res[i+1][1] = temp;
					temp =Res[i][0];
					Res[i][0] = Res[i+1][0];
					Res[i+1][0] = temp;
					swapped=true;
				}
			}
		}   
		return Res;
	}

	/**
	 * i selects the marker being set: 1 sets the arrival (PointA and TextView01), any other value
	 * sets the departure (PointD and textView2).
	 */
	private void MenuDesservis(final int i)
	{
		final CharSequence[] items = {"\u00c9tablissements publics", "Facult\u00e9s et \u00e9tablissement scolaires", "H\u00f4pitaux et cliniques", "Minist\u00e8res"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sites d\u00e9sservis");
		builder.setIcon(R.drawable.icon);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Each category loads two parallel arrays: display names in ListeDesservis and the
				// index of the station serving each site, stored as text, in ListeNDesservis.
				switch (item)
				{
				case 0 : {
					ListeNDesservis = getResources().getStringArray(R.array.ListeNEtabs);
					ListeDesservis = getResources().getStringArray(R.array.ListeEtabs);
					break;
				}

				case 1 : {
					ListeNDesservis = getResources().getStringArray(R.array.ListeNFacs);
					ListeDesservis = getResources().getStringArray(R.array.ListeFacs);
					break;
				} 
				case 2 : {
					ListeNDesservis = getResources().getStringArray(R.array.ListeNHopis);
					ListeDesservis = getResources().getStringArray(R.array.ListeHopis);
					break;
				} 
				case 3 : {
					ListeNDesservis = getResources().getStringArray(R.array.ListeNMinis);
					ListeDesservis = getResources().getStringArray(R.array.ListeMinis);
					break;
				} 
				}
				dialog.dismiss();
				AlertDialog.Builder MDes = new AlertDialog.Builder(TramwayStationsTrajet.this);
				// The second dialog is titled with the category chosen in the first and lists the
				// sites of that category.
				MDes.setTitle(items[item]);
				MDes.setIcon(R.drawable.icon);
				MDes.setItems(ListeDesservis, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (i==1)
						{
							// Index 0 matches the one point added to each marker overlay in
							// onCreate. The marker moves to the serving station's position, not to
							// the site itself.
							PointA.ModifPoint(0,ListeGeo[Integer.parseInt(ListeNDesservis[item])],ListeDesservis[item]);
							TextView PA = (TextView)findViewById (R.id.TextView01);
							PA.setText(ListeDesservis[item] + "\n" + "Station :\n" + ListeStations[Integer.parseInt(ListeNDesservis[item])]);

						}
						else 
						{
							PointD.ModifPoint(0,ListeGeo[Integer.parseInt(ListeNDesservis[item])],ListeDesservis[item]);
							TextView PD = (TextView)findViewById (R.id.textView2);
							PD.setText(ListeDesservis[item] + "\n" + "Station :\n" + ListeStations[Integer.parseInt(ListeNDesservis[item])]);
						}
					}
				});
				AlertDialog MDness = MDes.create();
				MDness.show();
			}
		});
		AlertDialog MD = builder.create();
		MD.show();
	}
}
