package com.selletor.app.entity;

import java.io.Serializable;

/**
 * A city offered in the city picker, built from its name.
 */
public class AllCity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;

    public AllCity() {
    }

    public AllCity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
