// Stand-in for Android Upload Service 3.x (see README): only what SmartHygiene calls. The upload
// runs with commons-net on a background thread instead of an Android service.
package net.gotev.uploadservice.ftp;

import android.content.Context;
import android.util.Log;

import net.gotev.uploadservice.UploadNotificationConfig;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FTPUploadRequest {
    private final String mHost;
    private final int mPort;
    private String mUsername;
    private String mPassword;
    private String mFilePath;
    private String mRemotePath;
    private int mMaxRetries;

    public FTPUploadRequest(Context context, String serverUrl, int port) {
        mHost = serverUrl;
        mPort = port;
    }

    public FTPUploadRequest setUsernameAndPassword(String username, String password) {
        mUsername = username;
        mPassword = password;
        return this;
    }

    public FTPUploadRequest addFileToUpload(String filePath, String remotePath) {
        mFilePath = filePath;
        mRemotePath = remotePath;
        return this;
    }

    /**
     * The config is dropped, so no upload notification appears as the library would show.
     */
    public FTPUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public FTPUploadRequest setMaxRetries(int maxRetries) {
        mMaxRetries = maxRetries;
        return this;
    }

    /** Returns the new upload's id at once; the file is sent on a background thread. */
    public String startUpload() {
        final String uploadId = UUID.randomUUID().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= mMaxRetries && !upload(); attempt++) {
                    // Failures only reach the log. The library would also report progress, errors
                    // and completion to its status delegate and broadcast receivers.
                    Log.w("FTPUploadRequest", uploadId + ": attempt " + attempt + " failed");
                }
            }
        }).start();
        return uploadId;
    }

    private boolean upload() {
        FTPClient client = new FTPClient();
        try (InputStream in = new FileInputStream(mFilePath)) {
            client.connect(mHost, mPort);
            client.login(mUsername, mPassword);
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            return client.storeFile(mRemotePath, in);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (client.isConnected()) {
                    client.logout();
                    client.disconnect();
                }
            } catch (IOException e) {
                Log.w("FTPUploadRequest", e);
            }
        }
    }
}
