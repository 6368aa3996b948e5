package bai.smartdevservice.smarthygiene.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Photo taken before a request is handled, attached to a Demande and parcelled inside its
 * ressourcedemande array. nomR is the file name on the FTP server.
 */
public class Resource implements Parcelable {
    private String idRessourceDemande;
    private String description;
    private String nomR;

    public Resource(String idRessourceDemande, String description, String nomR) {
        this.idRessourceDemande = idRessourceDemande;
        this.description = description;
        this.nomR = nomR;
    }

    public String getIdRessourceDemande() {
        return idRessourceDemande;
    }

    public String getDescription() {
        return description;
    }

    public String getNomR() {
        return nomR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idRessourceDemande);
        dest.writeString(this.description);
        dest.writeString(this.nomR);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    private Resource(Parcel in) {
        this.idRessourceDemande = in.readString();
        this.description = in.readString();
        this.nomR = in.readString();
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
