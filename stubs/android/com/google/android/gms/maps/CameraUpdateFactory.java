// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, current.zoom);
            }
        };
    }

    /**
     * The largest zoom at which the bounds fit in the surface less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                // Latitude is fitted linearly here, while the real Maps API uses the Mercator
                // projection, so away from the equator this zoom can differ from the real one.
                double pixelsPerDegree = Math.min(Math.max(1, width - 2 * padding) / lngSpan,
                        Math.max(1, height - 2 * padding) / latSpan);
                double zoom = Math.log(pixelsPerDegree * 360 / 256) / Math.log(2);
                return new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(MAX_ZOOM, zoom)));
            }
        };
    }
}
