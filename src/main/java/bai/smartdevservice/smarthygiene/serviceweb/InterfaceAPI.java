/*
 * Declares the web service's GET endpoints for Retrofit, which RestApiFacade turns into a working
 * implementation. Each method only builds a Call that sends nothing until it is executed or
 * enqueued, and every argument travels as a URL query parameter.
 */
package bai.smartdevservice.smarthygiene.serviceweb;

import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.data.Resource;
import bai.smartdevservice.smarthygiene.data.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InterfaceAPI {
    @GET("Aut/")
    Call<User> login(@Query("login") String login, @Query("pwd") String pwd);

    @GET("getDems/")
    Call<List<Demande>> getListRequest(@Query("login") String login, @Query("pwd") String pwd);

    /**
     * Same path as the two-argument overload, plus d1 and d2 to limit the returned requests to a
     * date range; the dates are sent as plain strings.
     */
    @GET("getDems/")
    Call<List<Demande>> getListRequest(@Query("login") String login, @Query("pwd") String pwd, @Query("d1")
            String startDate, @Query("d2") String endDate);

    @GET("getDem/")
    Call<Demande> getRequest(@Query("login") String login, @Query("pwd") String pwd, @Query("idDemande") String idDemande);

    /**
     * Creates a request through a GET call, passing the complaint text and the coordinates as
     * strings.
     */
    @GET("InsDem/")
    Call<Demande> setDemande(@Query("login") String login, @Query("textReclamation") String textReclamation,
                             @Query("x") String coordX, @Query("y") String coordY);

    @GET("InsResDem/")
    Call<Resource> setResDem(@Query("idDemande") String idDemande, @Query("idRessourceDemande") String idRessourceDemande,
                             @Query("description") String description);
}
