/*
 * Holds the signed-in user: pay sends its token, account deletion uses its username, and BindInfo
 * records which sign-ins are bound. needActive is the one field with a setter.
 */
package com.torrora.android.sdk.bean;

import com.torrora.android.sdk.innerbean.ThirdInfo;

/** The signed-in user as the account server returns it. */
public class QGUserData {
    private String uid;
    /**
     * onAccountTrashed removes this name from the device's login history; a null name skips that
     * step.
     */
    private String username;
    /**
     * Sent with every order; with no user at all, pay sends no token.
     */
    private String token;
    private boolean isGuest;
    private boolean needActive;
    /**
     * Starts as an empty BindInfo, so getBindInfo gives an object with nothing bound until other
     * data replaces it.
     */
    private BindInfo bindInfo = new BindInfo();

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean getNeedActive() {
        return needActive;
    }

    public void setNeedActive(boolean needActive) {
        this.needActive = needActive;
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    /** The accounts bound to this user, one per sign-in type. */
    public static class BindInfo {
        private ThirdInfo bindEmail = new ThirdInfo();
        private ThirdInfo bindFB = new ThirdInfo();
        private ThirdInfo bindGoogle = new ThirdInfo();
        private ThirdInfo bindPlay = new ThirdInfo();
        private ThirdInfo bindLine = new ThirdInfo();
        private ThirdInfo bindTwitter = new ThirdInfo();

        public ThirdInfo getBindEmail() {
            return bindEmail;
        }

        public ThirdInfo getBindFB() {
            return bindFB;
        }

        public ThirdInfo getBindGoogle() {
            return bindGoogle;
        }

        public ThirdInfo getBindPlay() {
            return bindPlay;
        }

        public ThirdInfo getBindLine() {
            return bindLine;
        }

        public ThirdInfo getBindTwitter() {
            return bindTwitter;
        }
    }
}
