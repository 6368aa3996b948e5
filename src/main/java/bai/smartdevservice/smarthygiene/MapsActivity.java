/*
 * Shows a Google map on which the user either views a request's position or picks a new one, and
 * returns the picked point to the caller. onCreate wires the close button, the OK button and the
 * map-type spinner, reads the mode and any starting Location from the launch intent, and asks for
 * the map asynchronously. Once onMapReady has the map, each tap replaces all markers with one at
 * the tapped point and updates mCurrentLocation. onMapReady also draws the request held in
 * DetailDemandeFragment.mDemande and, in add mode, the starting location. OK sends
 * mCurrentLocation back as latitude and longitude extras.
 */
package bai.smartdevservice.smarthygiene;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;
import bai.smartdevservice.smarthygiene.util.BaseConstant;
import bai.smartdevservice.smarthygiene.util.ResourceUtil;
import bai.smartdevservice.smarthygiene.util.Utility;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MapsActivity extends AppCompatActivity implements
        OnMapReadyCallback {

    /**
     * Null until onMapReady runs; addMarker and setMapType check for that before touching it.
     */
    private GoogleMap mGoogleMap;
    ImageView mMoinsImageView;
    private Button mOkButton;
    private Spinner mSettingSpinner;
    /**
     * Point to return on OK: either the Location passed in for add mode or the last tapped point.
     * Null means there is nothing to return.
     */
    private Location mCurrentLocation;
    /**
     * Launch mode read from the intent; onMapReady uses it to decide whether to draw the starting
     * location.
     */
    private int mAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so nothing else in onCreate may use
        // mGoogleMap.
        mapFragment.getMapAsync(this);

        mMoinsImageView = (AppCompatImageView) findViewById(R.id.moin_image_view);
        // Closing here sets no result, so the caller gets RESULT_CANCELED and no position.
        mMoinsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOkButton = (Button) findViewById(R.id.btn_choisir);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has been chosen yet
                if (mCurrentLocation == null)
                    return;
                Intent returnIntent = new Intent();
                // The coordinates go back as two separate double extras rather than as the
                // Location object.
                returnIntent.putExtra(BaseConstant.KEY_EXTRA_POSITION_LATITUDE, mCurrentLocation.getLatitude());
                returnIntent.putExtra(BaseConstant.KEY_EXTRA_POSITION_LONGITUDE, mCurrentLocation.getLongitude());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // Spinner element
        mSettingSpinner = (Spinner) findViewById(R.id.setting_spinner);
        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        // The order of these entries must match the positions setMapType switches on, from 0 for
        // normal to 4 for none.
        list.add(getString(R.string.type_map_normal));
        list.add(getString(R.string.type_map_hybrid));
        list.add(getString(R.string.type_map_satellite));
        list.add(getString(R.string.type_map_terrain));
        list.add(getString(R.string.type_map_none));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        mSettingSpinner.setAdapter(dataAdapter);

        mSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                setMapType(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        if (getIntent() != null) {
            Log.d(MapsActivity.class.getSimpleName(), "Bundle not null");
            // When the extra is absent, mAction is 0.
            mAction = getIntent().getIntExtra(BaseConstant.KEY_EXTRA_TYPE, 0);
            Log.d(MapsActivity.class.getSimpleName(), "Bundle action : " + mAction);
            // 202: view a position, 201: select a position
            switch (mAction) {
                case BaseConstant.KEY_EXTRA_TYPE_AFF:
                    // View mode offers no way to return a position.
                    mOkButton.setVisibility(View.GONE);
                    break;
                case BaseConstant.KEY_EXTRA_TYPE_ADD:
                    // The given Location becomes the selection itself, so pressing OK without
                    // tapping returns it unchanged, while a tap overwrites its coordinates in
                    // place. getParcelableExtra gives null when the extra is absent, which leaves
                    // nothing selected.
                    mCurrentLocation = getIntent().getParcelableExtra(BaseConstant.KEY_EXTRA_POSITION);
                    break;
            }
        } else {
            Log.d(MapsActivity.class.getSimpleName(), "Bundle is null");
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Clearing removes every marker, including the request marker and the starting
                // one, so only the latest tap stays on the map.
                mGoogleMap.clear();
                if (mCurrentLocation == null)
                    mCurrentLocation = new Location("My_Place");
                mCurrentLocation.setLatitude(latLng.latitude);
                mCurrentLocation.setLongitude(latLng.longitude);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                Bitmap bitmap = ResourceUtil.getBitmap(MapsActivity.this, R.drawable.ic_place_en_attend);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                mGoogleMap.addMarker(markerOptions);
            }
        });

        // The request comes from a static field of DetailDemandeFragment, not from the intent, so
        // it is whatever that fragment last stored there.
        Demande demande = DetailDemandeFragment.mDemande;
        if (demande != null)
            addMarker(demande);

        if (mAction == BaseConstant.KEY_EXTRA_TYPE_ADD) {
            addUserMarker();
        }

    }

    /**
     * Puts one marker for the request and centres the camera on it at zoom 14. The position is
     * parsed from emplacement: for "36.8#10.1" the split gives ["36.8", "10.1"] and the marker
     * goes at latitude 36.8, longitude 10.1. Text that fails the checks or the parsing leaves the
     * map unchanged.
     */
    private void addMarker(Demande demande) {
        if (mGoogleMap == null)
            return;
        // Fewer than three characters cannot hold a number, the separator and another number, as
        // in "1#2".
        if (demande.getEmplacement() == null || demande.getEmplacement().length() < 3)
            return;
        // emplacement format [latitude]#[longitude]
        String emplacementData = demande.getEmplacement();
        // split drops trailing empty parts, so "36.8#" yields a single element and the length
        // check rejects it.
        String emplacements[] = emplacementData.split("#");
        if (emplacements.length < 2
                || emplacements[0] == null || emplacements[0].length() <= 0
                || emplacements[1] == null || emplacements[1].length() <= 0)
            return;
        // If either part is not a number, parseDouble throws and the empty catch skips both the
        // marker and the camera move.
        try {
            double latitude = Double.parseDouble(emplacements[0]);
            double longitude = Double.parseDouble(emplacements[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // The icon reflects the request's status; a status outside these four keeps the
            // default marker icon.
            switch (demande.getStatus()) {
                case BaseConstant.ACTION_ETAT_EN_ATTEND:
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ResourceUtil.getBitmap(this, R.drawable.ic_place_en_attend)));
                    break;
                case BaseConstant.ACTION_ETAT_EN_COUR:
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ResourceUtil.getBitmap(this, R.drawable.ic_place_en_cour)));
                    break;
                case BaseConstant.ACTION_ETAT_NON_REALISE:
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ResourceUtil.getBitmap(this, R.drawable.ic_place_non_realise)));
                    break;
                case BaseConstant.ACTION_ETAT_REALISE:
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                            ResourceUtil.getBitmap(this, R.drawable.ic_place_realise)));
                    break;
            }
            // The title holds the request date and the snippet holds the decoded complaint text;
            // both appear in the marker's info window.
            String date = Utility.formatDateTime(demande.getDateDemande());
            markerOptions.title(date);
            if (demande.getTextReclamation() != null) {
                try {
                    // The text is stored URL-encoded. Decoding turns "+" into a space and "%xx"
                    // sequences into characters; a stray "%" leaves the marker without snippet.
                    String desc = URLDecoder.decode(demande.getTextReclamation(), "UTF-8");
                    markerOptions.snippet(desc);
                } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
            }
            mGoogleMap.addMarker(markerOptions);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(14)
                    .build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Marks the starting location passed in for add mode and zooms to it at 15, closer than the
     * request marker's 14. It is called only from onMapReady, so mGoogleMap is set; with no
     * starting location nothing is drawn.
     */
    private void addUserMarker() {
        if (mCurrentLocation == null)
            return;
        LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        Bitmap bitmap = ResourceUtil.getBitmap(MapsActivity.this, R.drawable.ic_place_en_attend);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        mGoogleMap.addMarker(markerOptions);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(15)
                .build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void setMapType(int position) {
        // The spinner may report a selection before the map is ready
        if (mGoogleMap == null)
            return;
        // Positions outside 0 to 4 leave the map type unchanged.
        switch (position) {
            case 0:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case 2:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case 3:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 4:
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            default:
                break;
        }
    }
}
