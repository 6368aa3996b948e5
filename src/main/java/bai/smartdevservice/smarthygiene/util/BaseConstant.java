/*
 * Shared string keys for passing data between screens, plus integer codes for screen mode and
 * action state.
 */
package bai.smartdevservice.smarthygiene.util;

public interface BaseConstant {

    String EMPTY_CONSTANT = "";
    String OPENING_PARENTHESIS = "(";
    String CLOSING_PARENTHESIS = ")";
    String SPACE_SEPARATOR = " ";


    String KEY_EXTRA_DEMANDE = "demande";
    String KEY_EXTRA_TYPE = "type";
    String KEY_EXTRA_POSITION = "position";
    String KEY_EXTRA_POSITION_LONGITUDE = "position_longitude";
    String KEY_EXTRA_POSITION_LATITUDE = "position_latitude";
    String KEY_EXTRA_LIST_DEMANDE = "list_demande";


    /**
     * Values stored under KEY_EXTRA_TYPE, choosing between adding and displaying a request.
     */
    int KEY_EXTRA_TYPE_ADD = 201;
    int KEY_EXTRA_TYPE_AFF = 202;

    /**
     * Action states numbered 0 to 3: waiting, in progress, not done, done.
     */
    int ACTION_ETAT_EN_ATTEND = 0;
    int ACTION_ETAT_EN_COUR = 1;
    int ACTION_ETAT_NON_REALISE = 2;
    int ACTION_ETAT_REALISE = 3;
}
