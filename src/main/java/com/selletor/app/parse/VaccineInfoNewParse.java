/*
 * Holds one VaccineInfoNew instance, created whenever this class is instantiated.
 */
package com.selletor.app.parse;

import com.selletor.app.entity.VaccineInfoNew;

public class VaccineInfoNewParse {

    VaccineInfoNew infoNew = new VaccineInfoNew();
}
