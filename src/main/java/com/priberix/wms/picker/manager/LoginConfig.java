/*
 * Keeps the single is_login flag in login_config; every getter and setter here reads or writes it,
 * and it reads false until set.
 */
package com.priberix.wms.picker.manager;

public class LoginConfig extends BaseConfig {

    public LoginConfig() {
        prefsName = "login_config";
    }

    public boolean isLogin() {
        return getBoolean2("is_login");
    }

    /**
     * setLoggedIn and setEnabled write the same flag as this method.
     */
    public void setLogin(boolean login) {
        setBooleanValue("is_login", login);
    }

    public boolean getValue() {
        return isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void setLoggedIn(boolean login) {
        setLogin(login);
    }

    public void setEnabled(boolean login) {
        setLogin(login);
    }
}
