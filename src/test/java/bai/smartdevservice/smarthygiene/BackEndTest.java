/*
 * Exercises the back end through the same Retrofit interface and FTP helper the app uses. It calls
 * execute synchronously, so no looper has to run. The back end is started before each test. Native
 * graphics mode makes Bitmap really encode and decode pixels, which the FTP round trip compares.
 * The answers checked here are the ones the screens rely on: a missing body with a 401, a 404 for
 * unknown ids, and the place stored as one text.
 */
package bai.smartdevservice.smarthygiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import bai.smartdevservice.smarthygiene.data.Demande;
import bai.smartdevservice.smarthygiene.data.Resource;
import bai.smartdevservice.smarthygiene.serviceweb.InterfaceAPI;
import bai.smartdevservice.smarthygiene.serviceweb.RestApiFacade;
import bai.smartdevservice.smarthygiene.util.FTPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** The back-end stand-in, through the app's RestApiFacade and FTPUtil. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackEndTest {
    private Context mContext;
    private InterfaceAPI mApi;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackEnd();
        mContext = RuntimeEnvironment.getApplication();
        mApi = RestApiFacade.getRestApi(mContext);
    }

    @Test
    public void loginAnswersTheUserOnlyForItsPassword() throws Exception {
        // The right password returns the user with that login. The wrong one gets a 401 and a null
        // body, which MainActivity.login turns into another login dialog.
        assertEquals("amine", mApi.login(AppTestSupport.LOGIN, AppTestSupport.PWD).execute().body().getLogin());
        Response<?> wrong = mApi.login(AppTestSupport.LOGIN, "faux").execute();
        assertEquals(401, wrong.code());
        assertNull(wrong.body());
    }

    @Test
    public void listKeepsTheDaysOfTheRangeBothIncluded() throws Exception {
        List<Demande> all = mApi.getListRequest(AppTestSupport.LOGIN, AppTestSupport.PWD).execute().body();
        assertTrue(ids(all).containsAll(List.of("1", "2", "3", "4")));
        // Both ends of the range are included, and only requests 2 and 3 fall inside it, in that
        // order.
        assertEquals(List.of("2", "3"),
                ids(mApi.getListRequest(AppTestSupport.LOGIN, AppTestSupport.PWD, "2026-11-20", "2026-12-01").execute().body()));
        assertEquals(401, mApi.getListRequest(AppTestSupport.LOGIN, "faux").execute().code());
    }

    @Test
    public void oneRequestById() throws Exception {
        Demande demande = mApi.getRequest(AppTestSupport.LOGIN, AppTestSupport.PWD, "3").execute().body();
        assertEquals(3, demande.getStatus());
        // Index 1 is the second photo before handling. The itinerary resources form a separate
        // array, read at index 0.
        assertEquals("res_4", demande.getRessourcedemande()[1].getNomR());
        assertEquals("it_1", demande.getRessourceIteneraire()[0].getNomR());
        assertEquals(404, mApi.getRequest(AppTestSupport.LOGIN, AppTestSupport.PWD, "999").execute().code());
    }

    @Test
    public void newRequestAndItsResourceAreSeenAfterwards() throws Exception {
        // The text is sent already URL-encoded, as sendDemande does. The place comes back as
        // latitude, a '#', then longitude.
        Demande created = mApi.setDemande(AppTestSupport.LOGIN, "Bac+cass%C3%A9", "36.8", "10.2").execute().body();
        assertEquals("36.8#10.2", created.getEmplacement());
        assertTrue(ids(mApi.getListRequest(AppTestSupport.LOGIN, AppTestSupport.PWD).execute().body())
                .contains(created.getIdDemande()));

        Resource resource = mApi.setResDem(created.getIdDemande(), "77", "Photo").execute().body();
        // The resource's name is the ftp_prefex string followed by the given id, so "77" gives
        // prefix plus "77".
        assertEquals(mContext.getString(R.string.ftp_prefex) + "77", resource.getNomR());
        Demande read = mApi.getRequest(AppTestSupport.LOGIN, AppTestSupport.PWD, created.getIdDemande()).execute().body();
        // The text comes back exactly as sent, still encoded. Decoding it is left to the screens.
        assertEquals("Bac+cass%C3%A9", read.getTextReclamation());
        assertEquals(resource.getNomR(), read.getRessourcedemande()[0].getNomR());
        assertEquals(404, mApi.setResDem("999", "1", "x").execute().code());
    }

    @Test
    public void uploadedImageIsDownloadedBack() throws Exception {
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(10, 120, 200));
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The nanoTime suffix gives each run a new file name, so an earlier upload can't satisfy
        // the download.
        String name = "upload_" + System.nanoTime();
        FTPUtil.uploadFileFTP(mContext, file.getPath(), name);
        // The upload took only the bare name, while the download needs the directory and the
        // prefix added in front.
        String path = mContext.getString(R.string.ftp_directory) + mContext.getString(R.string.ftp_prefex) + name;
        Bitmap downloaded = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), while the download still returns null.
        for (int i = 0; i < 100 && downloaded == null; i++) {
            Thread.sleep(50);
            downloaded = FTPUtil.downloadFileFTP(mContext, path);
        }
        assertNotNull(downloaded);
        assertEquals(6, downloaded.getHeight());
        // PNG is lossless, so pixel (3, 3), inside the 8 by 6 image, must come back as the exact
        // colour.
        assertEquals(Color.rgb(10, 120, 200), downloaded.getPixel(3, 3));
        // A missing file gives null rather than an exception.
        assertNull(FTPUtil.downloadFileFTP(mContext, path + "_absent"));
    }

    private static List<String> ids(List<Demande> demandes) {
        List<String> ids = new ArrayList<>();
        for (Demande demande : demandes) {
            ids.add(demande.getIdDemande());
        }
        return ids;
    }
}
