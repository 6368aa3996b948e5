/*
 * Shows one Demande fetched by its id: onCreate starts a Retrofit call with the login and password
 * stored in SharedPreference, and the answer lands in the static mDemande. setData then spreads it
 * over the text views, the state badge, the map marker and two photo strips. The map arrives on
 * its own through getMapAsync, so whichever of setData and onMapReady runs second places the
 * marker; both need mGoogleMap set and an mDemande whose id matches this fragment's. Two
 * AsyncTasks download the before and after photos by FTP into mListPhoto and mListPhotoIt, and the
 * photo dialogs page through those same lists, wrapping around at either end.
 */
package bai.smartdevservice.smarthygiene.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import bai.smartdevservice.smarthygiene.MainActivity;
import bai.smartdevservice.smarthygiene.MapsActivity;
import bai.smartdevservice.smarthygiene.R;
import bai.smartdevservice.smarthygiene.SharedPreference;
import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.data.Photo;
import bai.smartdevservice.smarthygiene.data.Resource;
import bai.smartdevservice.smarthygiene.data.ResourceIteneraire;
import bai.smartdevservice.smarthygiene.serviceweb.InterfaceAPI;
import bai.smartdevservice.smarthygiene.serviceweb.RestApiFacade;
import bai.smartdevservice.smarthygiene.util.BaseConstant;
import bai.smartdevservice.smarthygiene.util.DialogUtil;
import bai.smartdevservice.smarthygiene.util.FTPUtil;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself with MainActivity as the back-press listener in onCreate, and takes an optional
 * interaction listener from its host in onAttach.
 */
public class DetailDemandeFragment extends Fragment implements MainActivity.OnBackPressedListener {
    
    private View mView;
    /**
     * Bundle key under which newInstance stores the request id and onCreate reads it back.
     */
    private static final String ID_DEMANDE = "id_demande";
    private GoogleMap mGoogleMap;
    private TextView mDescrBeforeTextView, mEtatTextView, mDateRequestTextView;
    private TextView mDateRealiseTextView, mDecrAfterTextView;
    private LinearLayout mPhotosBeforeLinearLayout, mAfterPhotosLinearLayout;
    /**
     * Static, so it outlives this instance and is shared by every DetailDemandeFragment. That is
     * why onMapReady and onCreateView compare its id with mIdDemande before using it. getDemande
     * overwrites it with each response body, null included.
     */
    public static Demande mDemande;
    String mIdDemande;
    private LinearLayout mRealisationLinearLayout;
    /**
     * Index into mListPhoto of the photo shown by the before-photo dialog; that dialog's arrow
     * buttons move it with wrap-around.
     */
    int mPosition = 0;
    /**
     * Index into mListPhotoIt for the after-photo dialog, kept apart from mPosition so that the
     * two dialogs do not disturb each other.
     */
    int mPositionIt = 0;
    /**
     * Before photos in the order of getRessourcedemande, with null entries skipped; thumbnail
     * click positions index into this list.
     */
    private List<Photo> mListPhoto = new ArrayList<>();
    /**
     * After photos in the order of getRessourceIteneraire, with null entries skipped; read by
     * showAlertDialogDisplayPhotoIt.
     */
    private List<Photo> mListPhotoIt = new ArrayList<>();
    private ProgressBar mProgressBar, mProgressBarResource, mProgressBarIteneraire;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onAttach only when the host implements OnFragmentInteractionListener, and cleared in
     * onDetach; onButtonPressed forwards nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    private Spinner mSettingSpinner;
    private ImageView mPlusImageView;

    public DetailDemandeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor. The id goes into the arguments bundle, which the
     * framework keeps when it re-creates the fragment, so onCreate can fetch the request again.
     */
    public static DetailDemandeFragment newInstance(String idDemande) {
        DetailDemandeFragment fragment = new DetailDemandeFragment();
        Bundle args = new Bundle();
        args.putString(ID_DEMANDE, idDemande);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no request is fetched, and the screen keeps its empty layout.
        if (getArguments() != null) {
            mIdDemande = getArguments().getString(ID_DEMANDE);
            // The fetch is started here, once per fragment creation, rather than in onCreateView,
            // which runs again whenever the view is rebuilt.
            getDemande(mIdDemande);
        }
        ((MainActivity) getActivity()).setOnBackPressedListener(this);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Detaches the view from an earlier call from its old parent. A new layout is inflated
        // every time regardless, and filled at the end with the request already fetched.
        boolean viewMadeAgain = mView != null;
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        // attachToRoot is false because the framework adds the returned view to container itself.
        mView = inflater.inflate(R.layout.fragment_detail_demande, container, false);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.add_map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mProgressBar.setVisibility(View.GONE); //progress bar

                // addMarker does nothing while this is null, so a request that arrived before the
                // map was ready gets its marker here.
                mGoogleMap = googleMap;
                // The id check keeps a request that another fragment left in the static field off
                // this map.
                if (mDemande != null && mDemande.getIdDemande().equals(mIdDemande)) {
                    addMarker(mDemande);
                }
            }
        });

        mProgressBarResource = (ProgressBar) mView.findViewById(R.id.progressBarResource);
        mProgressBarIteneraire = (ProgressBar) mView.findViewById(R.id.progressBarIteneraire);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        mEtatTextView = (TextView) mView.findViewById(R.id.etat_text_view);
        mDateRequestTextView = (TextView) mView.findViewById(R.id.date_text_view);
        // The arguments are left, top, right, bottom, so the date icon sits at the right end of
        // the text.
        mDateRequestTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_date_time), null);
        mDescrBeforeTextView = (TextView) mView.findViewById(R.id.description_text_view);
        mPhotosBeforeLinearLayout = (LinearLayout) mView.findViewById(R.id.before_photos_image_view);

        // Section for the treatment details; setData shows or hides it according to the request's
        // state.
        mRealisationLinearLayout = (LinearLayout) mView.findViewById(R.id.realisation_linear_layout);

        mDateRealiseTextView = (TextView) mView.findViewById(R.id.demande_date_realise);
        mDateRealiseTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_date_time), null);
        mDecrAfterTextView = (TextView) mView.findViewById(R.id.demande_description_realise);
        mAfterPhotosLinearLayout = (LinearLayout) mView.findViewById(R.id.after_photos_image_view);

        // Opens MapsActivity with the KEY_EXTRA_TYPE_AFF type only; nothing about this request is
        // passed along.
        mPlusImageView = (AppCompatImageView) mView.findViewById(R.id.plus_image_view);
        mPlusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapsActivity.class);
                intent.putExtra(BaseConstant.KEY_EXTRA_TYPE, BaseConstant.KEY_EXTRA_TYPE_AFF);
                startActivity(intent);
            }
        });
        mSettingSpinner = (Spinner) mView.findViewById(R.id.setting_spinner);
        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        // The order of these five labels must match cases 0 to 4 in setMapType, which picks the
        // map type by position alone.
        list.add(getString(R.string.type_map_normal));
        list.add(getString(R.string.type_map_hybrid));
        list.add(getString(R.string.type_map_satellite));
        list.add(getString(R.string.type_map_terrain));
        list.add(getString(R.string.type_map_none));
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSettingSpinner.setAdapter(dataAdapter);

        // A Spinner also reports its initial selection, usually before the map is ready;
        // setMapType ignores that call while mGoogleMap is null.
        mSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                setMapType(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only a rebuilt view is filled here, because the first view is filled by the network
        // callback. As mDemande is static, the id check keeps another request's data off this
        // screen.
        if (viewMadeAgain && mDemande != null && mDemande.getIdDemande().equals(mIdDemande)) {
            setData(mDemande);
        }
        return mView;
    }

    /**
     * Passes uri on to the host activity when it implements OnFragmentInteractionListener, and
     * does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted without error, and mListener
        // stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Required by MainActivity.OnBackPressedListener, under which onCreate registers this
     * fragment; the body is empty.
     */
    @Override
    public void doBack() {
    }

    /**
     * Shows a progress dialog, then fetches the request asynchronously with the stored
     * credentials. Both callbacks dismiss the dialog, so it always closes once the call ends,
     * whatever the outcome.
     */
    private void getDemande(final String idDemande) {
        mProgressDialog = DialogUtil.showDialog(getActivity(), getString(R.string.please_wait),
                getString(R.string.download_demande));
        mProgressDialog.show();

        SharedPreference sharedPreference = SharedPreference.getInstance(getActivity());
        String mLogin = sharedPreference.getString("user_login", null);
        String mPwd = sharedPreference.getString("user_pwd", null);
        InterfaceAPI interfaceAPI = RestApiFacade.getRestApi(getActivity());
        Call<Demande> call = interfaceAPI.getRequest(mLogin, mPwd, idDemande);
        call.enqueue(new Callback<Demande>() {
            @Override
            public void onResponse(Call<Demande> call, Response<Demande> response) {
                // Retrofit gives a null body for an error response. That null overwrites the
                // static field and skips setData, so the screen stays empty.
                mDemande = response.body();
                // A screen left before the answer came has no activity to show it in.
                if (mDemande != null && getActivity() != null) {
                    setData(mDemande);
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Demande> call, Throwable t) {
                // A failure is signalled only by the dialog closing; no view is filled and
                // mDemande keeps its earlier value.
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Writes to the views found in onCreateView, so it must run after that method. It is called
     * from the network callback and again from onCreateView when the view is rebuilt.
     */
    private void setData(Demande demande) {

        //date demande
        if (demande.getDateDemande() != 0) {
            String date = Utility.formatDateTime(demande.getDateDemande());
            mDateRequestTextView.setText(date);
        }
        //text reclamation
        if (demande.getTextReclamation() != null && !TextUtils.isEmpty(demande.getTextReclamation())) {
            try {
                String descBefore = URLDecoder.decode(demande.getTextReclamation(), "UTF-8");
                mDescrBeforeTextView.setText(descBefore);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        //date de transfert à tr
        if (demande.getDateTR() != 0) {
            String date = Utility.formatDateTime(demande.getDateTR());
            mDateRealiseTextView.setText(date);
        } else {
            mDateRealiseTextView.setVisibility(View.GONE);
        }
        //traitement
        if (demande.getTraitement() != null && !TextUtils.isEmpty(demande.getTraitement())) {
            try {
                String descAfter = URLDecoder.decode(demande.getTraitement(), "UTF-8");
                mDecrAfterTextView.setText(descAfter);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // With plain execute(), AsyncTasks share one serial background thread on API 11 and later.
        // The after photos therefore start downloading only once the before photos are done. The
        // photos of an earlier call are dropped first, as the tasks append to these lists.
        mListPhoto.clear();
        mListPhotoIt.clear();
        new DownloadFileResource().execute(demande); // ressources demande
        new DownloadFileIterenaire().execute(demande); // resource iterenaire


        // The reception flag sets a first state. The switch below overrides it whenever the status
        // equals one of the four constants, and any other status keeps the flag's choice.
        if (!demande.isReceptionTransfert()) {
            mRealisationLinearLayout.setVisibility(View.GONE);
            mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_en_attend);
            mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_en_attend));
        } else {
            mRealisationLinearLayout.setVisibility(View.VISIBLE);
            mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_realise);
            mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_realise));
        }
        switch (demande.getStatus()) {
            case BaseConstant.ACTION_ETAT_EN_ATTEND:
                mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_en_attend);
                mRealisationLinearLayout.setVisibility(View.GONE);
                mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_en_attend));
                break;
            case BaseConstant.ACTION_ETAT_EN_COUR:
                mRealisationLinearLayout.setVisibility(View.GONE);
                mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_en_cour);
                mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_en_cour));
                break;
            case BaseConstant.ACTION_ETAT_NON_REALISE:
                mRealisationLinearLayout.setVisibility(View.VISIBLE);
                mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_non_realise);
                mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_non_realise));
                break;
            case BaseConstant.ACTION_ETAT_REALISE:
                mRealisationLinearLayout.setVisibility(View.VISIBLE);
                mEtatTextView.setBackgroundResource(R.drawable.bg_demmande_realise);
                mEtatTextView.setText(getActivity().getResources().getString(R.string.demande_realise));
                break;
        }

        // Returns at once while the map is not ready yet, in which case onMapReady places the
        // marker later.
        addMarker(demande);
    }

    /**
     * Draws one marker for the request with a status-specific icon, titled with the formatted
     * request date and with the decoded text as its snippet, then animates the camera to it. An
     * unrecognised status gets the default marker icon.
     */
    private void addMarker(Demande demande) {

        // Emplacement is "latitude#longitude", for example "36.8065#10.1815" gives 36.8065 and
        // 10.1815. The shortest accepted form is 3 characters, such as "1#2". A string without a
        // '#' gives no marker.
        if (mGoogleMap != null && demande.getEmplacement() != null && demande.getEmplacement().length() >= 3) {
            // Parts after the second are ignored, so "1#2#3" still gives latitude 1 and longitude
            // 2.
            String emplacement[] = demande.getEmplacement().split("#");
            LatLng latLng = null;
            // split never returns null elements, so only the length checks matter for empty parts
            // like "#10.1".
            if (emplacement.length > 1 && emplacement[0] != null && emplacement[0].length() > 0 &&
                    emplacement[1] != null && emplacement[1].length() > 0) {
                // A part that is not a number, such as "abc#10.1", throws before anything is
                // added, so neither the marker nor the camera move happens.
                try {
                    double latitude = Double.parseDouble(emplacement[0]);
                    double longitude = Double.parseDouble(emplacement[1]);
                    latLng = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    switch (demande.getStatus()) {
                        case BaseConstant.ACTION_ETAT_EN_ATTEND:
                            markerOptions.icon(BitmapDescriptorFactory.
                                    fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_en_attend)));
                            break;
                        case BaseConstant.ACTION_ETAT_EN_COUR:
                            markerOptions.icon(BitmapDescriptorFactory.
                                    fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_en_cour)));
                            break;
                        case BaseConstant.ACTION_ETAT_NON_REALISE:
                            markerOptions.icon(BitmapDescriptorFactory.
                                    fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_non_realise)));
                            break;
                        case BaseConstant.ACTION_ETAT_REALISE:
                            markerOptions.icon(BitmapDescriptorFactory.
                                    fromBitmap(ResourceUtil.getBitmap(getActivity(), R.drawable.ic_place_realise)));
                            break;
                    }
                    String title = Utility.formatDateTime(demande.getDateDemande());
                    markerOptions.title(title);
                    // Unlike setData, this check lets an empty text through, which decodes to an
                    // empty snippet.
                    if (demande.getTextReclamation() != null) {
                        try {
                            String desc = URLDecoder.decode(demande.getTextReclamation(), "UTF-8");
                            markerOptions.snippet(desc);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    mGoogleMap.addMarker(markerOptions);
                    //move to the demande location
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(14)
                            .build();
                    // Zoom level 14 is set together with the target, and the camera animates there
                    // rather than jumping.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                } catch (NumberFormatException nbe) {

                }
            }


        }


    }

    /**
     * Download les photo AVANT de la demande
     */
    public class DownloadFileResource extends AsyncTask<Demande, Void, List<Photo>> {
        /**
         * Runs off the main thread and checks getActivity once per photo. If the fragment becomes
         * detached, the remaining photos are skipped rather than failing. Each URL is the
         * ftp_directory string followed by the resource's file name.
         */
        @Override
        protected List<Photo> doInBackground(Demande... params) {
            Demande demande = params[0];
            if (demande.getRessourcedemande() != null) {
                for (int i = 0; i < demande.getRessourcedemande().length; i++) {
                    Resource photo = demande.getRessourcedemande()[i];
                    if (photo != null && getActivity() != null) {
                        String src = getActivity().getString(R.string.ftp_directory);
                        String urlName = src + photo.getNomR();
                        Bitmap bitmap = FTPUtil.downloadFileFTP(getActivity(), urlName);
                        Photo pp = new Photo(photo.getIdRessourceDemande(), photo.getDescription(), "", bitmap);
                        // This appends to the field, which setData empties before it runs the
                        // task again.
                        mListPhoto.add(pp);
                    }
                }
            }

            // Returns the field itself, so onPostExecute and the dialog read the same list object.
            return mListPhoto;
        }

        @Override
        protected void onPostExecute(List<Photo> photoList) {
            super.onPreExecute();

            // Adds one 300 by 300 pixel thumbnail per photo. The captured index i is the photo's
            // place in mListPhoto, and the dialog opens at that place.
            for (int i = 0; i < photoList.size(); i++) {
                if (getActivity() != null) {
                    final Bitmap bitmap = photoList.get(i).getBitmap();
                    final ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(300, 300);
                    imageView.setLayoutParams(param);
                    imageView.setImageBitmap(bitmap);
                    mPhotosBeforeLinearLayout.addView(imageView);
                    final int position = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlertDialogDisplayPhoto(getActivity(), position);
                        }
                    });

                }

            }

            // The spinner is hidden even when no photo was downloaded.
            mProgressBarResource.setVisibility(View.GONE);

        }
    }

    /**
     * Download les photo après la demande
     */
    public class DownloadFileIterenaire extends AsyncTask<Demande, Void, List<Photo>> {
        @Override
        protected List<Photo> doInBackground(Demande... params) {
            Demande demande = params[0];
            if (demande.getRessourceIteneraire() != null) {
                for (int i = 0; i < demande.getRessourceIteneraire().length; i++) {
                    ResourceIteneraire photo = demande.getRessourceIteneraire()[i];
                    if (photo != null && getActivity() != null) {
                        String src = getActivity().getString(R.string.ftp_directory_iterenaire);
                        String urlName = src + photo.getNomR();
                        Bitmap bitmap = FTPUtil.downloadFileFTP(getActivity(), urlName);
                        Photo pp = new Photo(photo.getIdRessourceIt(), photo.getDescription(), "", bitmap);
                        // This appends to mListPhotoIt, which setData empties first too.
                        mListPhotoIt.add(pp);
                    }
                }
            }

            // Returns the field itself, which showAlertDialogDisplayPhotoIt pages through later.
            return mListPhotoIt;
        }

        @Override
        protected void onPostExecute(List<Photo> photoList) {
            super.onPreExecute();

            // Each thumbnail's captured index is its photo's place in mListPhotoIt.
            for (int i = 0; i < photoList.size(); i++) {
                if (getActivity() != null) {
                    final Bitmap bitmap = photoList.get(i).getBitmap();
                    final ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(300, 300);
                    imageView.setLayoutParams(param);
                    imageView.setImageBitmap(bitmap);
                    mAfterPhotosLinearLayout.addView(imageView);
                    final int position = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlertDialogDisplayPhotoIt(getActivity(), position);
                        }
                    });

                }

            }

            // Hidden whether or not any after photo arrived.
            mProgressBarIteneraire.setVisibility(View.GONE);

        }
    }

    /**
     * Opens a pager dialog over mListPhoto that starts at position, which must be a valid index;
     * thumbnails built from this list always pass one. Left from the first photo goes to the last,
     * and right from the last goes to the first. For example, with 3 photos, left from index 0
     * gives 2, and right from 2 gives 0.
     */
    public void showAlertDialogDisplayPhoto(Context context, int position) {
        mPosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Created without a title or buttons; the inflated layout set below supplies every
        // control.
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_display_photo, null);
        final ImageView image = (ImageView) view.findViewById(R.id.image_view);
        final TextView textView = (TextView) view.findViewById(R.id.desc_text_view);
        Button btn_left = (Button) view.findViewById(R.id.btn_left);
        Button btn_anuller = (Button) view.findViewById(R.id.btn_annuler);
        Button btn_right = (Button) view.findViewById(R.id.btn_right);

        final Photo photo = mListPhoto.get(mPosition);
        image.setImageBitmap(photo.getBitmap());
        try {
            // Photo descriptions are URL-decoded in the same way as the request texts.
            String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
            textView.setText(desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one photo, wrapping to the end of the list.
                if (mPosition > 0) {
                    mPosition--;
                } else {
                    mPosition = mListPhoto.size() - 1;
                }
                Photo photo = mListPhoto.get(mPosition);
                image.setImageBitmap(photo.getBitmap());
                try {
                    String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
                    textView.setText(desc);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        // INVISIBLE rather than GONE, so the cancel button keeps its space and the arrows stay in
        // place.
        btn_anuller.setVisibility(View.INVISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one photo, wrapping to the start of the list.
                if (mPosition < mListPhoto.size() - 1) {
                    mPosition++;
                } else {
                    mPosition = 0;
                }
                Photo photo = mListPhoto.get(mPosition);
                image.setImageBitmap(photo.getBitmap());
                try {
                    String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
                    textView.setText(desc);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // No close button is wired, so the dialog is closed by the default back press or a touch
        // outside it.
        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * Same pager as showAlertDialogDisplayPhoto, but over mListPhotoIt with its own index
     * mPositionIt. For example, with 2 photos, right from index 1 wraps to 0.
     */
    public void showAlertDialogDisplayPhotoIt(Context context, int position) {
        mPositionIt = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.inflater_display_photo, null);
        final ImageView image = (ImageView) view.findViewById(R.id.image_view);
        final TextView textView = (TextView) view.findViewById(R.id.desc_text_view);
        Button btn_left = (Button) view.findViewById(R.id.btn_left);
        Button btn_anuller = (Button) view.findViewById(R.id.btn_annuler);
        Button btn_right = (Button) view.findViewById(R.id.btn_right);

        final Photo photo = mListPhotoIt.get(mPositionIt);
        image.setImageBitmap(photo.getBitmap());
        try {
            String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
            textView.setText(desc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositionIt > 0) {
                    mPositionIt--;
                } else {
                    mPositionIt = mListPhotoIt.size() - 1;
                }
                Photo photo = mListPhotoIt.get(mPositionIt);
                image.setImageBitmap(photo.getBitmap());
                try {
                    String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
                    textView.setText(desc);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        btn_anuller.setVisibility(View.INVISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositionIt < mListPhotoIt.size() - 1) {
                    mPositionIt++;
                } else {
                    mPositionIt = 0;
                }
                Photo photo = mListPhotoIt.get(mPositionIt);
                image.setImageBitmap(photo.getBitmap());
                try {
                    String desc = URLDecoder.decode(photo.getDesc(), "UTF-8");
                    textView.setText(desc);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * A host activity implements this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Does nothing until onMapReady has set mGoogleMap. Positions follow the spinner order, and
     * values outside 0 to 4 leave the map type unchanged.
     */
    public void setMapType(int position) {
        // The spinner may report a selection before the map is ready
        if (mGoogleMap == null)
            return;
        // Each case matches one spinner label by position. For example, the third label, position
        // 2, selects the satellite type.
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

        }
    }
}
