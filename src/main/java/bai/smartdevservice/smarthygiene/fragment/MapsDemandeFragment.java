/*
 * Shows a list of Demande records as markers on a Google map, with icons chosen by status, and a
 * custom popup drawn over the map above the clicked marker. onCreateView inflates the layout, asks
 * for the map asynchronously and wires the map-type spinner and the popup views. onMapReady stores
 * the map and redraws whatever list refreshList last received, so a list given before the map is
 * ready is only kept until then. A marker click fills the popup from the Demande linked to that
 * marker, and a runnable re-posted on the main looper every 16 ms keeps the popup pinned above it
 * while the camera moves. A map click hides the popup, and its "plus info" view opens
 * DetailDemandeFragment for the id stored in its tag.
 */
package bai.smartdevservice.smarthygiene.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bai.smartdevservice.smarthygiene.MainActivity;
import bai.smartdevservice.smarthygiene.R;
import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.util.BaseConstant;
import bai.smartdevservice.smarthygiene.util.ResourceUtil;
import bai.smartdevservice.smarthygiene.util.Utility;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsDemandeFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {
    /**
     * Delay in milliseconds between popup position checks, about 62 checks per second (1000 / 16).
     */
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
    /**
     * Length in milliseconds of the camera animation started by a marker click.
     */
    private static final int ANIMATION_DURATION = 500;
    private TextView mDateDispatchTextView;
    private TextView mTextRecTextView;
    private TextView mTextTraiTextView;
    private TextView mDateTraiTextView;
    private TextView mInfoTextView;
    /**
     * Links each drawn marker to its Demande; filled by addMarker, read by onMarkerClick and
     * emptied by refreshList before markers are redrawn.
     */
    private Map<Marker, Demande> mMarkerDemandeMap = new HashMap<>();
    private List<Demande> mDemandePosition = new ArrayList<>();
    /**
     * Last list passed to refreshList, so onMapReady can draw it once the map exists.
     */
    private List<Demande> mList = new ArrayList<Demande>();
    private View mView = null;
    private GoogleMap mGoogleMap;
    /**
     * Popup overlay; it is moved by changing the x and y of its AbsoluteLayout params rather than
     * by a map info window.
     */
    private View infoWindowContainer;
    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;
    private Handler handler;
    private Runnable positionUpdaterRunnable;
    /**
     * Map position the popup follows; null until the first marker click, and the updater does
     * nothing while it is null.
     */
    private LatLng trackedPosition;
    /**
     * Half the popup width and its full height, refreshed on each layout pass, so the popup is
     * centred horizontally on the point with its bottom edge above it.
     */
    private int popupXOffset;
    private int popupYOffset;
    private int markerHeight;
    private AppCompatSpinner mSettingSpinner;

    /**
     * A single params instance that the updater mutates and reassigns on each move.
     */
    private AbsoluteLayout.LayoutParams overlayLayoutParams;


    public MapsDemandeFragment() {
        // Required empty public constructor
    }

    public static MapsDemandeFragment newInstance() {
        MapsDemandeFragment fragment = new MapsDemandeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView is detached from its old parent before a new
        // one replaces it.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        mView = inflater.inflate(R.layout.fragment_maps, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mGoogleMap is null.
        mapFragment.getMapAsync(this);
        mSettingSpinner = (AppCompatSpinner) mView.findViewById(R.id.setting_spinner);
        // Spinner Drop down elements
        List<String> list = new ArrayList<>();
        // The order of these entries must match the cases of setMapType, since the spinner
        // position is passed straight to it.
        list.add(getString(R.string.type_map_normal));
        list.add(getString(R.string.type_map_hybrid));
        list.add(getString(R.string.type_map_satellite));
        list.add(getString(R.string.type_map_terrain));
        list.add(getString(R.string.type_map_none));
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSettingSpinner.setAdapter(dataAdapter);
        mSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A selection made before onMapReady is ignored, not applied once the map arrives.
                if (mGoogleMap != null) {
                    setMapType(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        infoWindowContainer = mView.findViewById(R.id.container_popup);
        infoWindowLayoutListener = new InfoWindowLayoutListener();
        // Offsets are recomputed whenever the popup is laid out, so a popup whose size changes
        // with its text stays centred; the listener is removed in onDestroyView.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(infoWindowLayoutListener);

        // Read info window parameters
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer.getLayoutParams();

        mDateDispatchTextView = (TextView) infoWindowContainer.findViewById(R.id.date_dispatch_text_view);
        mTextRecTextView = (TextView) infoWindowContainer.findViewById(R.id.text_rec_text_view);
        mTextTraiTextView = (TextView) infoWindowContainer.findViewById(R.id.text_trai_text_view);
        mDateTraiTextView = (TextView) infoWindowContainer.findViewById(R.id.date_trai_text_view);
        mInfoTextView = (TextView) infoWindowContainer.findViewById(R.id.plus_info);
        mInfoTextView.setOnClickListener(this);
        return (mView);
    }

    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        @Override
        public void onGlobalLayout()
        {
            // For example a popup 200 px wide and 120 px tall gives offsets of 100 and 120.
            popupXOffset = infoWindowContainer.getWidth() / 2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }

    // Keeps the popup anchored above the tracked marker while the map moves
    private class PositionUpdaterRunnable implements Runnable {

        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run()
        {
            // Re-posting first keeps the loop running on every tick, whether or not the popup
            // moves; it ends only when onDestroyView removes the callback.
            handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);

            if (trackedPosition != null && infoWindowContainer.getVisibility() == View.VISIBLE) {
                Point targetPosition = mGoogleMap.getProjection().toScreenLocation(trackedPosition);

                // Layout is redone only when the marker's screen point changes; the MIN_VALUE
                // starting values force the first update.
                if (lastXPosition != targetPosition.x || lastYPosition != targetPosition.y) {
                    overlayLayoutParams.x = targetPosition.x - popupXOffset;
                    // Example: marker at screen (540, 900), offsets 100 and 120, markerHeight 0,
                    // gives x = 440 and y = 900 - 120 - 0 - 30 = 750, leaving a 30 px gap above
                    // the point.
                    overlayLayoutParams.y = targetPosition.y - popupYOffset - markerHeight - 30;
                    infoWindowContainer.setLayoutParams(overlayLayoutParams);

                    lastXPosition = targetPosition.x;
                    lastYPosition = targetPosition.y;
                }
            }
        }
    }

    /**
     * Returns null when the map is not ready or the location cannot be parsed, so the demande is
     * then neither drawn nor recorded; a status matching none of the four cases keeps the default
     * marker icon.
     */
    private Marker addMarker(Demande demande) {
        Marker marker = null;
        LatLng latlong = getLatLng(demande);
        try {
            if (mGoogleMap != null && latlong != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latlong);
                switch (demande.getStatus()) {
                    case BaseConstant.ACTION_ETAT_EN_ATTEND:
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_en_attend)));
                        break;
                    case BaseConstant.ACTION_ETAT_EN_COUR:
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_en_cour)));
                        break;
                    case BaseConstant.ACTION_ETAT_NON_REALISE:
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_non_realise)));
                        break;
                    case BaseConstant.ACTION_ETAT_REALISE:
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_realise)));
                        break;
                }
                // Recording the marker here is what lets onMarkerClick find the demande behind a
                // tapped marker.
                marker = mGoogleMap.addMarker(markerOptions);
                mDemandePosition.add(demande);
                mMarkerDemandeMap.put(marker, demande);
            }
        } catch (NumberFormatException error) {

        }
        return marker;
    }

    /**
     * Index 0 to 4 follows the spinner order; any other value leaves the map type unchanged, and
     * the map must already be set.
     */
    public void setMapType(int index) {
        switch (index) {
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
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The main looper makes the runnable touch views on the UI thread; the loop starts here
        // and runs for the life of the view.
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        handler.post(positionUpdaterRunnable);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Both the layout listener and the position loop are stopped so neither touches the
        // destroyed view; a new handler is made in the next onViewCreated.
        infoWindowContainer.getViewTreeObserver().removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plus_info) {
            // The tag holds the demande id set by the last marker click.
            String id = (String) v.getTag();
            Log.d("Tache", " id : " + id);
            // The activity's shared FAB and tabs are hidden before the detail screen replaces this
            // one.
            MainActivity.mFab.setVisibility(View.GONE);
            MainActivity.mTabLayout.setVisibility(View.GONE);
            DetailDemandeFragment detailDemandeFragment = DetailDemandeFragment.newInstance(id);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Adding to the back stack lets the back button return to the map.
            ft.addToBackStack("bai.smartdevservice.smarthygiene.MainActivity");
            ft.replace(R.id.container, detailDemandeFragment);
            ft.commit();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // INVISIBLE keeps the popup's size in layout, and the updater stops moving it because it
        // checks for VISIBLE.
        infoWindowContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Setting this makes the position loop follow the new marker.
        trackedPosition = marker.getPosition();
        Projection projection = mGoogleMap.getProjection();
        Point trackedPoint = projection.toScreenLocation(trackedPosition);
        // The camera is aimed at a point above the marker, so the marker ends below centre with
        // room for the popup; for a popup 120 px tall and a marker at y = 900, the camera centres
        // on y = 840, leaving the marker 60 px below the centre.
        trackedPoint.y -= popupYOffset / 2;
        LatLng newCameraLocation = projection.fromScreenLocation(trackedPoint);
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(newCameraLocation), ANIMATION_DURATION, null);
        Demande demande = mMarkerDemandeMap.get(marker);
        // All four fields are hidden first and only those with data are shown again, so text from
        // the previously clicked marker never lingers.
        mTextRecTextView.setVisibility(View.GONE);
        mDateDispatchTextView.setVisibility(View.GONE);
        mDateTraiTextView.setVisibility(View.GONE);
        mTextTraiTextView.setVisibility(View.GONE);

        // The text is URL-decoded as UTF-8; on a malformed escape sequence the field simply stays
        // hidden.
        if (demande.getTextReclamation() != null && !TextUtils.isEmpty(demande.getTextReclamation())) {
            try {
                String textRec = URLDecoder.decode(demande.getTextReclamation(), "UTF-8");
                mTextRecTextView.setText(textRec);
                mTextRecTextView.setVisibility(View.VISIBLE);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A date of 0 is treated as absent.
        if (demande.getDateDemande() != 0) {
            String date = Utility.formatDateTime(demande.getDateDemande());
            mDateDispatchTextView.setText(date);
            mDateDispatchTextView.setVisibility(View.VISIBLE);
        }
        if (demande.getDateTR() != 0) {
            String dateTrai = Utility.formatDateTime(demande.getDateTR());
            mDateTraiTextView.setText(dateTrai);
            mDateTraiTextView.setVisibility(View.VISIBLE);
        }
        if (demande.getTraitement() != null && !TextUtils.isEmpty(demande.getTraitement())) {
            try {
                String textTrai = URLDecoder.decode(demande.getTraitement(), "UTF-8");
                mTextTraiTextView.setText(textTrai);
                mTextTraiTextView.setVisibility(View.VISIBLE);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mInfoTextView.setTag(demande.getIdDemande());
        infoWindowContainer.setVisibility(View.VISIBLE);
        // Returning true consumes the click, so the map's default marker behaviour does not run
        // alongside this popup.
        return (true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        // Draws any list that refreshList stored before the map was ready.
        refreshList(mList);
    }

    /**
     * Before the map is ready the list is only stored; afterwards every marker is removed and the
     * list redrawn, and a null or empty list leaves the map blank.
     */
    public void refreshList(List<Demande> list) {
        mList = list;
        if (mGoogleMap != null) {
            // Clearing first removes the markers of the previous list, and their demandes, before
            // the new ones are added.
            mGoogleMap.clear();
            mMarkerDemandeMap.clear();
            mDemandePosition.clear();
            if (list != null && list.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean hasPointToShow = false;
                for (Demande demande : list) {
                    if (demande != null) {
                        Marker marker = addMarker(demande);
                        if (marker != null) {
                            builder.include(marker.getPosition());
                            hasPointToShow = true;
                        }
                    }
                }
                if (hasPointToShow) {
                    // The camera fits all drawn markers with 150 px of padding, and it moves only
                    // when at least one marker was drawn.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
                    mGoogleMap.animateCamera(cu);
                }
            }
        }
    }

    /**
     * Expects "latitude#longitude", for example "12.5#-3.25", which gives (12.5, -3.25); fields
     * after the second are ignored, and a short, incomplete or non-numeric value returns null.
     */
    public LatLng getLatLng(Demande demande) {
        LatLng position = null;

        if (demande.getEmplacement() != null && demande.getEmplacement().length() >= 3) {
            String location[] = demande.getEmplacement().split("#");
            if (location.length > 1 && location[0] != null && location[0].length() > 0 && location[1] != null && location[1].length() > 0) {
                try {
                    double latitude = Double.parseDouble(location[0]);
                    double longitude = Double.parseDouble(location[1]);
                    position = new LatLng(latitude, longitude);
                } catch (NumberFormatException error) {
                }
            }
        }
        return position;
    }
}
