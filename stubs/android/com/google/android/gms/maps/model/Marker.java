// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    /** The icon drawn on the surface, null for the default marker. Not in the real API. */
    public Bitmap getIconBitmap() {
        return mOptions.mIcon == null ? null : mOptions.mIcon.mBitmap;
    }
}
