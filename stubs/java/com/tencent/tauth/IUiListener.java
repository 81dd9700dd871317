/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: only the members
 * this app calls. Receives the outcome of a sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
