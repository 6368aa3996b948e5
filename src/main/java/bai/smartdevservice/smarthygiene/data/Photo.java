/*
 * Holds one photo as an identifier, a description, a file path and an in-memory Bitmap, each with
 * a plain getter and setter. Unlike the request classes it is not Parcelable, so instances cannot
 * be written into a Parcel directly.
 */
package bai.smartdevservice.smarthygiene.data;

import android.graphics.Bitmap;

public class Photo {
    private String mUUID;
    private String mDesc;
    private String mPath;
    private Bitmap mBitmap;

    public Photo(String mUUID, String mDesc, String mPath, Bitmap mBitmap) {
        this.mUUID = mUUID;
        this.mDesc = mDesc;
        this.mPath = mPath;
        this.mBitmap = mBitmap;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

}
