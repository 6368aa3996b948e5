/*
 * Holds one user account's identity, contact details, credentials, creation time and five boolean
 * flags as a plain mutable object, with one getter and one setter per field. It is not Parcelable
 * and contains no logic, so it applies no validation and no rules linking its fields.
 */
package bai.smartdevservice.smarthygiene.data;

public class User {
    private String idUser;
    private String nomPrenomCr;
    private String mail;
    private String login;
    /**
     * pwd and pwdsmart are two separate credential strings; setting one leaves the other
     * unchanged.
     */
    private String pwd;
    private String pwdsmart;
    /**
     * Stored as a bare long; this class fixes no unit or time zone for it.
     */
    private long dateCreation;
    /**
     * Holds a single String rather than a collection, and this class does not parse or interpret
     * it.
     */
    private String demandes;
    /**
     * The five flags are independent of each other, and this class enforces no combination among
     * them.
     */
    private boolean hygiene;
    private boolean actifUser;
    private boolean reclamation;
    private boolean acces;
    private boolean boweb;

    /**
     * Every field is set positionally from thirteen arguments: six consecutive Strings, then a
     * long, a String and five booleans. Swapping two neighbouring Strings or two flags therefore
     * compiles and silently misassigns them.
     */
    public User(String idUser, String nomPrenomCr, String mail, String login, String pwd, String pwdsmart, long dateCreation, String demandes, boolean hygiene, boolean actifUser, boolean reclamation, boolean acces, boolean boweb) {
        this.idUser = idUser;
        this.nomPrenomCr = nomPrenomCr;
        this.mail = mail;
        this.login = login;
        this.pwd = pwd;
        this.pwdsmart = pwdsmart;
        this.dateCreation = dateCreation;
        this.demandes = demandes;
        this.hygiene = hygiene;
        this.actifUser = actifUser;
        this.reclamation = reclamation;
        this.acces = acces;
        this.boweb = boweb;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getNomPrenomCr() {
        return nomPrenomCr;
    }

    public void setNomPrenomCr(String nomPrenomCr) {
        this.nomPrenomCr = nomPrenomCr;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwdsmart() {
        return pwdsmart;
    }

    public void setPwdsmart(String pwdsmart) {
        this.pwdsmart = pwdsmart;
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getDemandes() {
        return demandes;
    }

    public void setDemandes(String demandes) {
        this.demandes = demandes;
    }

    public boolean isHygiene() {
        return hygiene;
    }

    public void setHygiene(boolean hygiene) {
        this.hygiene = hygiene;
    }

    public boolean isActifUser() {
        return actifUser;
    }

    public void setActifUser(boolean actifUser) {
        this.actifUser = actifUser;
    }

    public boolean isReclamation() {
        return reclamation;
    }

    public void setReclamation(boolean reclamation) {
        this.reclamation = reclamation;
    }

    public boolean isAcces() {
        return acces;
    }

    public void setAcces(boolean acces) {
        this.acces = acces;
    }

    public boolean isBoweb() {
        return boweb;
    }

    public void setBoweb(boolean boweb) {
        this.boweb = boweb;
    }
}
