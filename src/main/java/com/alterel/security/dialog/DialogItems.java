/*
 * Holds DialogItem, whose layoutRes names the layout CMSDialogFragment inflates for each item.
 */
package com.alterel.security.dialog;

public final class DialogItems {
    public abstract static class DialogItem {
        int layoutRes;
    }
}
