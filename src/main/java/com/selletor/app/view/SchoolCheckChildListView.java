/*
 * Callbacks for a view receiving a VaccineMain, a string, or a failure given as an ApiException
 * with two accompanying strings.
 */
package com.selletor.app.view;

import com.selletor.app.entity.VaccineMain;
import com.zhouyou.http.exception.ApiException;

public interface SchoolCheckChildListView {


    void showVaccineMain(VaccineMain vaccineDatas);

    void FailedError(String s, ApiException e, String childname);

    void getCheckd(String s);
}
