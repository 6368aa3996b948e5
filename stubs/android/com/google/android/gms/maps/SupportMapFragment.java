// Stand-in for the Google Maps Android API (see README): only what SmartHygiene calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

/**
 * Shows a plain surface, one colour per map type, with each marker's icon drawn at its point. A
 * tap on an icon goes to the marker click listener, any other tap to the map click listener.
 */
public class SupportMapFragment extends Fragment {
    private static final int[] MAP_TYPE_COLORS = {Color.WHITE, 0xFFE8F0E0, 0xFF4A5A40, 0xFFD8CCA8, 0xFF90A890};
    private static final int DEFAULT_MARKER_SIZE = 24;
    private final GoogleMap mGoogleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGoogleMap.mSurface = new MapSurface(inflater.getContext());
        return mGoogleMap.mSurface;
    }

    /** Calls back on the main thread, unless this fragment was removed in between. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    callback.onMapReady(mGoogleMap);
                }
            }
        });
    }

    private class MapSurface extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mGoogleMap.onSizeChanged();
        }

        /** Where a marker's icon is drawn: centred above its point. */
        private Rect iconRect(Marker marker) {
            Point point = mGoogleMap.getProjection().toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIconBitmap();
            int width = icon == null ? DEFAULT_MARKER_SIZE : icon.getWidth();
            int height = icon == null ? DEFAULT_MARKER_SIZE : icon.getHeight();
            return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the view with one flat colour for the map type, where the Maps API draws map
            // tiles.
            canvas.drawColor(MAP_TYPE_COLORS[mGoogleMap.getMapType()]);
            for (Marker marker : mGoogleMap.mMarkers) {
                Rect rect = iconRect(marker);
                if (marker.getIconBitmap() != null) {
                    canvas.drawBitmap(marker.getIconBitmap(), null, rect, null);
                } else {
                    mPaint.setColor(Color.DKGRAY);
                    // With no icon, a grey dot stands in, where the Maps API draws its default
                    // pin.
                    canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), DEFAULT_MARKER_SIZE / 2f, mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
                int x = (int) event.getX();
                int y = (int) event.getY();
                for (int i = mGoogleMap.mMarkers.size() - 1; i >= 0; i--) {
                    Marker marker = mGoogleMap.mMarkers.get(i);
                    if (iconRect(marker).contains(x, y)) {
                        if (mGoogleMap.mOnMarkerClickListener != null) {
                            // The listener's return value is ignored here. In the Maps API, false
                            // lets the default behaviour run: the camera moves to the marker and
                            // its info window opens.
                            mGoogleMap.mOnMarkerClickListener.onMarkerClick(marker);
                        }
                        return true;
                    }
                }
                if (mGoogleMap.mOnMapClickListener != null) {
                    mGoogleMap.mOnMapClickListener.onMapClick(
                            mGoogleMap.getProjection().fromScreenLocation(new Point(x, y)));
                }
            }
            return true;
        }
    }
}
