/*
 * Lazily builds one shared InterfaceAPI, reading the base URL from a string resource and using
 * Gson to turn JSON responses into the data classes.
 */
package bai.smartdevservice.smarthygiene.serviceweb;

import android.content.Context;

import bai.smartdevservice.smarthygiene.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiFacade {

    private static InterfaceAPI mInterfaceAPI;

    public static InterfaceAPI getRestApi(Context context) {
        // Only the first call builds the client, so its context supplies the URL and contexts
        // passed in later calls are ignored.
        if (mInterfaceAPI == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.BASE_API_URL))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            mInterfaceAPI = retrofit.create(InterfaceAPI.class);
        }
        return mInterfaceAPI;
    }
}
