/*
 * Main screen of the app. On start it either asks for a login and password, or, when a login is
 * already stored, fetches the user's requests from the web service. It hands that same list to a
 * list fragment and a map fragment, which share one container and are switched by two tabs.
 * Picking a request swaps both for a detail fragment on the back stack and hides the FAB and tabs
 * until the back stack is empty again. The FAB gets a place from MapsActivity, then a text dialog
 * sends the new request and the list is reloaded.
 */
package bai.smartdevservice.smarthygiene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.data.User;
import bai.smartdevservice.smarthygiene.fragment.DetailDemandeFragment;
import bai.smartdevservice.smarthygiene.fragment.ListDemandeFragment;
import bai.smartdevservice.smarthygiene.fragment.MapsDemandeFragment;
import bai.smartdevservice.smarthygiene.serviceweb.RestApiFacade;
import bai.smartdevservice.smarthygiene.util.BaseConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: asks for the login once, then shows the user's requests in two tabs, a list and a
 * map. A row or a marker opens the request's detail; the FAB adds a request at a place picked on
 * MapsActivity.
 */
public class MainActivity extends AppCompatActivity implements ListDemandeFragment.OnListFragmentInteractionListener {

    /**
     * Request code that lets onActivityResult tell the answer from MapsActivity apart from other
     * results.
     */
    private static final int REQUEST_POSITION = 1;
    /**
     * Static, so the tests reach them as MainActivity.mFab and MainActivity.mTabLayout. Each
     * onCreate overwrites them with the views of the newest activity.
     */
    public static FloatingActionButton mFab;
    public static TabLayout mTabLayout;
    /**
     * Holds at most one listener, and onBackPressed calls it before the back stack is popped.
     */
    private OnBackPressedListener mOnBackPressedListener;
    private ListDemandeFragment mListDemandeFragment;
    private MapsDemandeFragment mMapsDemandeFragment;
    private SharedPreference mSharedPreference;

    public interface OnBackPressedListener {
        void doBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSharedPreference = SharedPreference.getInstance(this);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        mListDemandeFragment = ListDemandeFragment.newInstance();
        mMapsDemandeFragment = MapsDemandeFragment.newInstance();
        // Both fragments are added once and then kept. The map starts hidden, so the list tab (tab
        // 0) is the one shown first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, mListDemandeFragment)
                .add(R.id.container, mMapsDemandeFragment)
                .hide(mMapsDemandeFragment)
                .commit();

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.onglet_liste));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.onglet_carte));
        // Showing and hiding, rather than replacing, keeps both fragments and the list they were
        // given alive while the other tab is shown. Position 0 is the list tab, added first, and
        // any other position means the map.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    ft.show(mListDemandeFragment).hide(mMapsDemandeFragment);
                } else {
                    ft.show(mMapsDemandeFragment).hide(mListDemandeFragment);
                }
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MapsActivity.class);
                intent.putExtra(BaseConstant.KEY_EXTRA_TYPE, BaseConstant.KEY_EXTRA_TYPE_ADD);
                // The chosen place comes back through onActivityResult under REQUEST_POSITION.
                startActivityForResult(intent, REQUEST_POSITION);
            }
        });

        // Without a stored login the dialog has to succeed first, because loadDemandes reads both
        // stored values.
        if (mSharedPreference.getString("user_login", null) == null) {
            showLoginDialog();
        } else {
            loadDemandes();
        }
    }

    private void showLoginDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText loginEditText = new EditText(this);
        loginEditText.setHint(R.string.login);
        layout.addView(loginEditText);
        final EditText pwdEditText = new EditText(this);
        pwdEditText.setHint(R.string.mot_de_passe);
        pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(pwdEditText);
        // Not cancelable, so back and outside taps do nothing and the connect button is the only
        // way out. An empty login or password is still sent.
        new AlertDialog.Builder(this)
                .setTitle(R.string.connexion)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.connexion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login(loginEditText.getText().toString(), pwdEditText.getText().toString());
                    }
                })
                .show();
    }

    /**
     * The credentials are stored only when the service answers with a user body. An answer without
     * a body, such as the 401 a wrong password gets, takes the same path as a network failure: a
     * toast and the dialog again. This repeats until a login succeeds.
     */
    private void login(final String login, final String pwd) {
        RestApiFacade.getRestApi(this).login(login, pwd).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.body() != null) {
                    mSharedPreference.putString("user_login", login);
                    mSharedPreference.putString("user_pwd", pwd);
                    loadDemandes();
                } else {
                    // The null throwable is harmless, since onFailure never reads t.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.connexion_echec, Toast.LENGTH_LONG).show();
                showLoginDialog();
            }
        });
    }

    /**
     * Uses the stored login and password, and gives one and the same list to both tabs so they
     * show the same requests. A failed call or a missing body leaves whatever was shown before.
     */
    private void loadDemandes() {
        RestApiFacade.getRestApi(this).getListRequest(mSharedPreference.getString("user_login", null),
                mSharedPreference.getString("user_pwd", null)).enqueue(new Callback<List<Demande>>() {
            @Override
            public void onResponse(Call<List<Demande>> call, Response<List<Demande>> response) {
                if (response.body() != null) {
                    mListDemandeFragment.setList(response.body());
                    mMapsDemandeFragment.refreshList(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Demande>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onListFragmentInteraction(Demande item) {
        mFab.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("bai.smartdevservice.smarthygiene.MainActivity");
        ft.replace(R.id.container, DetailDemandeFragment.newInstance(item.getIdDemande()));
        ft.commit();
    }

    /**
     * A newer listener replaces the older one, and passing null stops the calls.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, so the fragment still on screen gets to act before the
        // back stack is popped.
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.doBack();
        }
        super.onBackPressed();
        // Checked after super has popped the entry. With one detail entry the count goes from 1 to
        // 0, and the FAB and tabs come back. If the back stack was already empty, super finishes
        // the activity instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mFab.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens no dialog. A missing coordinate extra reads as 0.
        if (requestCode == REQUEST_POSITION && resultCode == RESULT_OK) {
            showDemandeDialog(data.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LATITUDE, 0),
                    data.getDoubleExtra(BaseConstant.KEY_EXTRA_POSITION_LONGITUDE, 0));
        }
    }

    private void showDemandeDialog(final double latitude, final double longitude) {
        final EditText textEditText = new EditText(this);
        textEditText.setHint(R.string.texte_demande);
        new AlertDialog.Builder(this)
                .setTitle(R.string.nouvelle_demande)
                .setView(textEditText)
                .setNegativeButton(R.string.annuler, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendDemande(textEditText.getText().toString(), latitude, longitude);
                    }
                })
                .show();
    }

    /**
     * The text goes URL-encoded, as every screen decodes textReclamation.
     */
    private void sendDemande(String text, double latitude, double longitude) {
        try {
            // Only the login travels with the new request. The coordinates go as decimal text, so
            // 36.8 becomes "36.8". Retrofit calls onResponse for every HTTP answer, error statuses
            // included, so any answer reloads the list. A failed call reloads nothing.
            RestApiFacade.getRestApi(this).setDemande(mSharedPreference.getString("user_login", null),
                    URLEncoder.encode(text, "UTF-8"), String.valueOf(latitude), String.valueOf(longitude))
                    .enqueue(new Callback<Demande>() {
                        @Override
                        public void onResponse(Call<Demande> call, Response<Demande> response) {
                            loadDemandes();
                        }

                        @Override
                        public void onFailure(Call<Demande> call, Throwable t) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
    }
}
