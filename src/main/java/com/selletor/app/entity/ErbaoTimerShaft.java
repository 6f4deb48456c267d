package com.selletor.app.entity;

import java.io.Serializable;

/**
 * An entry of the health-exam timeline (dto[] of ErbaoTSParse). Nothing reads its fields yet.
 */
public class ErbaoTimerShaft implements Serializable {
    private static final long serialVersionUID = 1L;
}
