/*
 * Holds the device's record of the last login and of past account names, as plain values with
 * getters and setters.
 */
package com.torrora.android.sdk.innerbean;

import java.util.ArrayList;
import java.util.List;

/** The last login kept on the device, and the account names used before. */
public class LastLoginInfo {
    /**
     * The strings start empty rather than null, so reading before any login gives "" and authLogin
     * false.
     */
    private String lastUserName = "";
    private String lastAuthToken = "";
    private String lastOpenType = "";
    private boolean authLogin;
    private List<String> historyAccount = new ArrayList<>();

    public String getLastUserName() {
        return lastUserName;
    }

    public void setLastUserName(String lastUserName) {
        this.lastUserName = lastUserName;
    }

    public String getLastAuthToken() {
        return lastAuthToken;
    }

    public void setLastAuthToken(String lastAuthToken) {
        this.lastAuthToken = lastAuthToken;
    }

    public String getLastOpenType() {
        return lastOpenType;
    }

    public void setLastOpenType(String lastOpenType) {
        this.lastOpenType = lastOpenType;
    }

    public boolean getAuthLogin() {
        return authLogin;
    }

    public void setAuthLogin(boolean authLogin) {
        this.authLogin = authLogin;
    }

    /**
     * Returns the list itself, so callers add and remove names in place; the list has no setter.
     */
    public List<String> getHistoryAccount() {
        return historyAccount;
    }
}
