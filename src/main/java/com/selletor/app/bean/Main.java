/*
 * Bundles an error text with a Dto and an Rm object, both created at construction, so their
 * getters return a non-null object unless a setter replaces it with null.
 */
package com.selletor.app.bean;

import java.io.Serializable;

public class Main implements Serializable{
    private String error;
    private Dto dto = new Dto();
    private Rm rm = new Rm();

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Dto getDto() {
        return dto;
    }

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public Rm getRm() {
        return rm;
    }

    public void setRm(Rm rm) {
        this.rm = rm;
    }

    /**
     * Rm is a non-static inner class, so each instance holds a reference to its enclosing Main and
     * needs one to be created.
     */
    class Rm implements Serializable {
        private int rmid;
        private String rmsg;

        public int getRmid() {
            return rmid;
        }

        public void setRmid(int rmid) {
            this.rmid = rmid;
        }

        public String getRmsg() {
            return rmsg;
        }

        public void setRmsg(String rmsg) {
            this.rmsg = rmsg;
        }
    }
}
