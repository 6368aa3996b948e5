/*
 * Describes one resource attached to an itinerary as ten mutable fields, and makes it Parcelable
 * so an array of these can be nested inside a Demande parcel. writeToParcel and the private Parcel
 * constructor are a matched pair that must keep the same field order. CREATOR is the only route to
 * that private constructor from outside the class.
 */
package bai.smartdevservice.smarthygiene.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceIteneraire implements Parcelable {
    private String idRessourceIt;
    private String idSite;
    private String idIteneraire;
    private String description;
    /**
     * This is the only field that is not a String. It is written with writeLong and must be read
     * with readLong at the same position.
     */
    private long dateCreationR;
    private String loginCreationR;
    private String cheminR;
    private String nomR;
    private String itenerairecourrier;

    /**
     * This is the tenth and final field in both the write order and the read order, so any new
     * field must be placed consistently relative to it in both places.
     */
    private String data;

    /**
     * The arguments are positional and nine of the ten are Strings, so swapping two of them
     * compiles without complaint and silently misplaces the values.
     */
    public ResourceIteneraire(String idRessourceIt, String idSite, String idIteneraire, String description, long dateCreationR, String loginCreationR, String cheminR, String nomR, String itenerairecourrier, String data) {
        this.idRessourceIt = idRessourceIt;
        this.idSite = idSite;
        this.idIteneraire = idIteneraire;
        this.description = description;
        this.dateCreationR = dateCreationR;
        this.loginCreationR = loginCreationR;
        this.cheminR = cheminR;
        this.nomR = nomR;
        this.itenerairecourrier = itenerairecourrier;
        this.data = data;
    }

    public String getIdRessourceIt() {
        return idRessourceIt;
    }

    public void setIdRessourceIt(String idRessourceIt) {
        this.idRessourceIt = idRessourceIt;
    }

    public String getIdSite() {
        return idSite;
    }

    public void setIdSite(String idSite) {
        this.idSite = idSite;
    }

    public String getIdIteneraire() {
        return idIteneraire;
    }

    public void setIdIteneraire(String idIteneraire) {
        this.idIteneraire = idIteneraire;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDateCreationR() {
        return dateCreationR;
    }

    public void setDateCreationR(long dateCreationR) {
        this.dateCreationR = dateCreationR;
    }

    public String getLoginCreationR() {
        return loginCreationR;
    }

    public void setLoginCreationR(String loginCreationR) {
        this.loginCreationR = loginCreationR;
    }

    public String getCheminR() {
        return cheminR;
    }

    public void setCheminR(String cheminR) {
        this.cheminR = cheminR;
    }

    public String getNomR() {
        return nomR;
    }

    public void setNomR(String nomR) {
        this.nomR = nomR;
    }

    public String getItenerairecourrier() {
        return itenerairecourrier;
    }

    public void setItenerairecourrier(String itenerairecourrier) {
        this.itenerairecourrier = itenerairecourrier;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idRessourceIt);
        dest.writeString(this.idSite);
        dest.writeString(this.idIteneraire);
        dest.writeString(this.description);
        dest.writeLong(this.dateCreationR);
        dest.writeString(this.loginCreationR);
        dest.writeString(this.cheminR);
        dest.writeString(this.nomR);
        dest.writeString(this.itenerairecourrier);
        dest.writeString(this.data);
    }

    /**
     * Private, so parcels can only be turned into instances through CREATOR, which Demande's array
     * reader reaches via this class's class loader.
     */
    private ResourceIteneraire(Parcel in) {
        this.idRessourceIt = in.readString();
        this.idSite = in.readString();
        this.idIteneraire = in.readString();
        this.description = in.readString();
        this.dateCreationR = in.readLong();
        this.loginCreationR = in.readString();
        this.cheminR = in.readString();
        this.nomR = in.readString();
        this.itenerairecourrier = in.readString();
        this.data = in.readString();
    }

    /**
     * Looked up by the exact name CREATOR when a ResourceIteneraire is unmarshalled, including as
     * an element of Demande's nested array.
     */
    public static final Creator<ResourceIteneraire> CREATOR = new Creator<ResourceIteneraire>() {
        @Override
        public ResourceIteneraire createFromParcel(Parcel source) {
            return new ResourceIteneraire(source);
        }

        @Override
        public ResourceIteneraire[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new ResourceIteneraire[size];
        }
    };

}
