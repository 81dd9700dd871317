package com.melrolio.mobile.base.share;

/**
 * A screen that shares its page: onShareInfo hands it the share data from the page,
 * showSharePanel opens its share panel.
 */
public interface ShareListener {

    void onShareInfo(String url, String image, String title, String description);

    void showSharePanel();
}
