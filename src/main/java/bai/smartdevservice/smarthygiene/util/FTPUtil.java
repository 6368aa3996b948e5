/*
 * Moves images to and from the FTP server whose host, port, credentials and remote folder come
 * from resources. downloadFileFTP blocks while it connects, fetches the named file and decodes it
 * into a Bitmap, so it must run off the main thread. uploadFileFTP hands a local file to the
 * upload service, which sends it in the background. createFile writes a Bitmap as a PNG file in
 * external storage.
 */
package bai.smartdevservice.smarthygiene.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import bai.smartdevservice.smarthygiene.R;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.ftp.FTPUploadRequest;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPUtil {



    /**
     * Returns null when the connection fails, the file cannot be retrieved, or its bytes are not a
     * decodable image.
     */
    public static Bitmap downloadFileFTP(Context context, String nm) {
        FTPClient  mFtpClient = new FTPClient();
        Bitmap result = null;
        try {
            mFtpClient.connect(context.getString(R.string.ftp_host),context.getResources().getInteger(R.integer.ftp_port));
            mFtpClient.login(context.getString(R.string.ftp_user), context.getString(R.string.ftp_pwd));
            // Passive mode makes the client open the data connection itself.
            mFtpClient.enterLocalPassiveMode();
            // Binary mode keeps the image bytes unchanged in transit.
            mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
            InputStream in = mFtpClient.retrieveFileStream(nm);

            // retrieveFileStream gives null when the server will not send the file, leaving result
            // null.
            if (in != null) {
                // The buffer starts at 50 bytes and grows as 512-byte chunks are appended.
                ByteArrayBuffer baf = new ByteArrayBuffer(50);

                int read = 0;
                byte[] buffer = new byte[512];
                // read returns -1 at end of stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    baf.append(buffer, 0, read);
                }
                result = BitmapFactory.decodeByteArray(baf.toByteArray(),0, baf.length());
                in.close();

            }
        } catch (IOException ex) {
            Log.e("Error: ", ex.getMessage() + "");
            ex.printStackTrace();
        } finally {
            try {
                // Logs out and disconnects only if the connection was opened, whether or not the
                // transfer succeeded.
                if (mFtpClient.isConnected()) { mFtpClient.logout(); mFtpClient.disconnect(); }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Returns as soon as the upload is queued; the remote name is the directory, then the prefix,
     * then nm. The service retries up to 4 times, and setup errors are only logged.
     */
    public static void uploadFileFTP(Context context, String path, String nm){
        try {
            String uploadId =
                    new FTPUploadRequest(context, context.getString(R.string.ftp_host),context.getResources().getInteger(R.integer.ftp_port))
                            .setUsernameAndPassword(context.getString(R.string.ftp_user),  context.getString(R.string.ftp_pwd))
                            .addFileToUpload(path, context.getString(R.string.ftp_directory)+context.getString(R.string.ftp_prefex)+nm)
                            .setNotificationConfig(new UploadNotificationConfig())
                            .setMaxRetries(4)
                            .startUpload();
            Log.d("uploadId", uploadId);
        } catch (Exception exc) {
            Log.e("AndroidUploadService", exc.getMessage(), exc);
        }
    }
    /**
     * Creates or reuses the named file at the external storage root and overwrites it with the
     * bitmap as PNG. Returns null if writing fails.
     */
    public File createFile(String filename, Bitmap bitmap) {
        File f = new File(Environment.getExternalStorageDirectory(), filename);
        try {
            // If the file already exists, createNewFile leaves it in place and the stream below
            // overwrites its contents.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
//Convert bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(bitmapdata);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The file is missing or partly written.
            return null;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }
}
