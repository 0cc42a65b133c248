/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: one
 * marker of an ItemizedOverlay.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	/**
	 * The snippet is dropped in this stub, unlike the Maps add-on, which keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
