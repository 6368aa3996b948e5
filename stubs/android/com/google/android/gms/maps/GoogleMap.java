// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, the map type, the camera and the listeners of one map surface. A camera move
 * asked for before the surface has a size is applied once it has one.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    View mSurface;
    final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private CameraUpdate mPendingUpdate;
    private int mMapType = MAP_TYPE_NORMAL;
    OnMapClickListener mOnMapClickListener;
    OnMarkerClickListener mOnMarkerClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        invalidate();
        return marker;
    }

    /** The markers on the map, in the order they were added. Not in the real API. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void clear() {
        mMarkers.clear();
        invalidate();
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, width(), height());
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves at once; the duration is not played out. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (width() == 0 || height() == 0) {
            mPendingUpdate = update;
        } else {
            mCameraPosition = update.apply(mCameraPosition, width(), height());
            invalidate();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    void onSizeChanged() {
        if (mPendingUpdate != null && width() > 0 && height() > 0) {
            CameraUpdate update = mPendingUpdate;
            mPendingUpdate = null;
            animateCamera(update);
        }
    }

    private int width() {
        return mSurface == null ? 0 : mSurface.getWidth();
    }

    private int height() {
        return mSurface == null ? 0 : mSurface.getHeight();
    }

    private void invalidate() {
        if (mSurface != null) {
            mSurface.invalidate();
        }
    }
}
