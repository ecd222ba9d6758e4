/*
 * Wrapper holding one AppuserInfo under the JSON key appuser; LogoutUserWorker parses it with
 * Gson.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

public class Appuser implements Serializable {

    private AppuserInfo appuser;

    public AppuserInfo getAppuser() {
        return appuser;
    }

    public void setAppuser(AppuserInfo appuser) {
        this.appuser = appuser;
    }

}
