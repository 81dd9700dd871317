package com.melrolio.mobile.base.share;

/**
 * A screen that shares its page: onLogin hands it the share data from the page, onLogout opens
 * its share panel.
 */
public interface UserSessionListener {

    void onLogin(String url, String image, String title, String description);

    void onLogout();
}
