/*
 * Shared constants: two MOB key strings and integer codes for screen requests, results and photo
 * actions. The codes run from 1000 to 1009, then jump to 10010 (not 1010) through 10021;
 * HK_TAKE_PHOTO and HK_TAKE_ALBUM use 101 and 102. All of them are distinct, so a code received in
 * a callback matches exactly one name.
 */
package com.selletor.app.interfaces;

public interface IConstant {

    String MOB_APP_KEY = "YOUR_MOB_APP_KEY";

    String MOB_APP_SECRET = "YOUR_MOB_APP_SECRET";

    int choose_institution_req = 1000;

    int choose_institution_res = 1001;

    int choose_workdate_req = 1002;

    int choose_workdate_res = 1003;

    int choose_rangetime_req = 1004;

    int choose_rangetime_res = 1005;

    int TAKE_PHOTO = 1006;

    int ALBUM = 1007;

    int PHOTO_CUT = 1008;

    int DELETE_BABY = 1009;

    int BABY_DETAIL = 10010;

    int UPDATE_BABY_NAME = 10011;

    int ADD_BABY = 10012;

    int SCAN_QRCODE = 10013;

    int UPDATE_MOTHER_MOBILE = 10014;

    int UPDATE_FATHER_MOBILE = 10015;

    int UPDATE_MOTHER_NAME = 10016;

    int UPDATE_FATHER_NAME = 10017;

    int UPDATE_HOME_ADDRESS = 10018;

    int UPDATE_PERSON_NAME = 10019;

    int UPDATE_PERSON_AREA = 10020;

    int UPDATE_PERSON_ADDRESS = 10021;

    int HK_TAKE_PHOTO = 101;

    int HK_TAKE_ALBUM = 102;

}
