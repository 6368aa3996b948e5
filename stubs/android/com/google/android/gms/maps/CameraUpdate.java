// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the camera and the map surface's size when it is applied.
 */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
