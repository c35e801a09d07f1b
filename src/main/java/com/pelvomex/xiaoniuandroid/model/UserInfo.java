package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.List;

/** The signed-in user as sign-in saved it. */
public class UserInfo implements Serializable {
    public static final String ROLE_DRIVER = "driver";

    private String userID;
    private String idNumber;
    /** Role codes, ROLE_DRIVER among them for a driver. */
    private List<String> roles;
    /** Authority codes such as "Q040130". */
    private List<String> auths;
    /** Whether the user is bound to the MDP platform. */
    private boolean bindLian;

    public String getUserID() {
        return userID;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<String> getAuths() {
        return auths;
    }

    public boolean isBindLian() {
        return bindLian;
    }
}
