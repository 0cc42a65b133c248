/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a layer
 * drawn over the map that may take taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when this overlay handled the tap, so that the overlays below it don't see it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
