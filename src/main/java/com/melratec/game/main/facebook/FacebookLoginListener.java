package com.melratec.game.main.facebook;

/**
 * Each login attempt delivers at most one of these, since the fragment clears its listener after
 * calling it.
 */
public interface FacebookLoginListener {
    /**
     * @param userName facebook username
     * @param userFace facebook userface url
     */
    void onSuccess(String userName, String userFace);

    void onCancel();

    void onError();
}
