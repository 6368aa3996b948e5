// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
