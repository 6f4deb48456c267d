package com.selletor.app.entity;

import java.io.Serializable;

/**
 * dto of updateappclientinfo: the token the server issues for this client.
 */
public class AppClientDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
