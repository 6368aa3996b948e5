/*
 * Holds one request record as a mutable set of fields and makes it Parcelable so it can be written
 * into and rebuilt from an Android Parcel. The public constructor sets every field at once, and
 * the getters and setters then read or replace them one by one. writeToParcel and the protected
 * Parcel constructor form a matched pair that must write and read the same fields in the same
 * order. The two nested arrays, of Resource and ResourceIteneraire, travel inside the same parcel.
 * CREATOR is the entry point the platform uses to rebuild instances.
 */
package bai.smartdevservice.smarthygiene.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Demande implements Parcelable {
    private String textReclamation;
    /**
     * Travels through the parcel as a single byte rather than as a boolean.
     */
    private boolean receptionTransfert;
    private String app;
    /**
     * The numeric date and its String form dateDemandeS are stored independently, and nothing in
     * this class keeps the two in step; the same holds for dateTR and dateTRS.
     */
    private long dateDemande;
    private String emplacement;
    private String login;
    private String idendifiant;
    private String nomPrenom;
    private String pwd;
    private String idDemande;
    private String idCourrier;
    private String idSite;
    private String dateDemandeS;
    private long dateTR;
    private String dateTRS;
    private String traitement;
    /**
     * Either array may be null, and the parcel round trip preserves a null array as null.
     */
    private Resource[] ressourcedemande;
    private ResourceIteneraire[] ressourceIteneraire;
    private int status;

    /**
     * Stores each argument as given, including the array references, so later writes into the
     * caller's arrays show through this object. The arguments are positional and many neighbouring
     * ones are Strings, so swapping two of them still compiles.
     */
    public Demande(String textReclamation, boolean receptionTransfert, String app, long dateDemande, String emplacement, String login, String idendifiant, String nomPrenom, String pwd, String idDemande, String idCourrier, String idSite, String dateDemandeS, long dateTR, String dateTRS, String traitement, Resource[] ressourcedemande, ResourceIteneraire[] ressourceIteneraire, int status) {
        this.textReclamation = textReclamation;
        this.receptionTransfert = receptionTransfert;
        this.app = app;
        this.dateDemande = dateDemande;
        this.emplacement = emplacement;
        this.login = login;
        this.idendifiant = idendifiant;
        this.nomPrenom = nomPrenom;
        this.pwd = pwd;
        this.idDemande = idDemande;
        this.idCourrier = idCourrier;
        this.idSite = idSite;
        this.dateDemandeS = dateDemandeS;
        this.dateTR = dateTR;
        this.dateTRS = dateTRS;
        this.traitement = traitement;
        this.ressourcedemande = ressourcedemande;
        this.ressourceIteneraire = ressourceIteneraire;
        this.status = status;
    }

    public String getTextReclamation() {
        return textReclamation;
    }

    public void setTextReclamation(String textReclamation) {
        this.textReclamation = textReclamation;
    }

    public boolean isReceptionTransfert() {
        return receptionTransfert;
    }

    public void setReceptionTransfert(boolean receptionTransfert) {
        this.receptionTransfert = receptionTransfert;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public long getDateDemande() {
        return dateDemande;
    }

    public void setDateDemande(long dateDemande) {
        this.dateDemande = dateDemande;
    }

    public String getEmplacement() {
        return emplacement;
    }

    public void setEmplacement(String emplacement) {
        this.emplacement = emplacement;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getIdendifiant() {
        return idendifiant;
    }

    public void setIdendifiant(String idendifiant) {
        this.idendifiant = idendifiant;
    }

    public String getNomPrenom() {
        return nomPrenom;
    }

    public void setNomPrenom(String nomPrenom) {
        this.nomPrenom = nomPrenom;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIdDemande() {
        return idDemande;
    }

    public void setIdDemande(String idDemande) {
        this.idDemande = idDemande;
    }

    public String getIdCourrier() {
        return idCourrier;
    }

    public void setIdCourrier(String idCourrier) {
        this.idCourrier = idCourrier;
    }

    public String getIdSite() {
        return idSite;
    }

    public void setIdSite(String idSite) {
        this.idSite = idSite;
    }

    public String getDateDemandeS() {
        return dateDemandeS;
    }

    public void setDateDemandeS(String dateDemandeS) {
        this.dateDemandeS = dateDemandeS;
    }

    public long getDateTR() {
        return dateTR;
    }

    public void setDateTR(long dateTR) {
        this.dateTR = dateTR;
    }

    public String getDateTRS() {
        return dateTRS;
    }

    public void setDateTRS(String dateTRS) {
        this.dateTRS = dateTRS;
    }

    public String getTraitement() {
        return traitement;
    }

    public void setTraitement(String traitement) {
        this.traitement = traitement;
    }

    /**
     * Returns the stored array itself, so writing into its elements changes this request.
     */
    public Resource[] getRessourcedemande() {
        return ressourcedemande;
    }

    public ResourceIteneraire[] getRessourceIteneraire() {
        return ressourceIteneraire;
    }

    public void setRessourceIteneraire(ResourceIteneraire[] ressourceIteneraire) {
        this.ressourceIteneraire = ressourceIteneraire;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRessourcedemande(Resource[] ressourcedemande) {
        this.ressourcedemande = ressourcedemande;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field of this class holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format, and the protected constructor reads in exactly this
        // order. Adding, removing or reordering a field must be done in both places, or every
        // later value is read from the wrong position.
        dest.writeString(textReclamation);
        // Encodes true as 1 and false as 0; the reader maps any non-zero byte back to true.
        dest.writeByte((byte) (receptionTransfert ? 1 : 0));
        dest.writeString(app);
        dest.writeLong(dateDemande);
        dest.writeString(emplacement);
        dest.writeString(login);
        dest.writeString(idendifiant);
        dest.writeString(nomPrenom);
        dest.writeString(pwd);
        dest.writeString(idDemande);
        dest.writeString(idCourrier);
        dest.writeString(idSite);
        dest.writeString(dateDemandeS);
        dest.writeLong(dateTR);
        dest.writeString(dateTRS);
        dest.writeString(traitement);
        // Records the array length, or a null marker, and then each element with its class name.
        // This is why the reader passes a class loader that can find Resource and
        // ResourceIteneraire.
        dest.writeParcelableArray(ressourcedemande, flags);
        dest.writeParcelableArray(ressourceIteneraire, flags);
        // Status is written last, so it must stay the last value read.
        dest.writeInt(status);
    }

    /**
     * Rebuilds a request from a parcel written by writeToParcel and is reached through CREATOR.
     */
    protected Demande(Parcel in) {
        textReclamation = in.readString();
        receptionTransfert = in.readByte() != 0;
        app = in.readString();
        dateDemande = in.readLong();
        emplacement = in.readString();
        login = in.readString();
        idendifiant = in.readString();
        nomPrenom = in.readString();
        pwd = in.readString();
        idDemande = in.readString();
        idCourrier = in.readString();
        idSite = in.readString();
        dateDemandeS = in.readString();
        dateTR = in.readLong();
        dateTRS = in.readString();
        traitement = in.readString();
        // readParcelableArray returns a Parcelable[], so the elements are copied into typed arrays
        Parcelable[] resources = in.readParcelableArray(Resource.class.getClassLoader());
        // A null array comes back as null and stays null here. Otherwise copyOf with
        // Resource[].class builds a correctly typed array, and it throws ArrayStoreException if an
        // element is of another type. For example, two parceled resources give a Parcelable[2],
        // which is copied into a Resource[2] holding the same elements.
        ressourcedemande = resources == null ? null : Arrays.copyOf(resources, resources.length, Resource[].class);
        Parcelable[] itineraryResources = in.readParcelableArray(ResourceIteneraire.class.getClassLoader());
        ressourceIteneraire = itineraryResources == null ? null : Arrays.copyOf(itineraryResources, itineraryResources.length, ResourceIteneraire[].class);
        status = in.readInt();
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it unmarshals a Demande
     * from a parcel.
     */
    public static final Creator<Demande> CREATOR = new Creator<Demande>() {
        @Override
        public Demande createFromParcel(Parcel in) {
            return new Demande(in);
        }

        @Override
        public Demande[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new Demande[size];
        }
    };
}
