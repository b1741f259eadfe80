package com.cyranex.activities.permissions;

/**
 * What a PermissionAlertDialog shows: its HTML message and whether it can be cancelled.
 */
public class AlertDialogProperties {

    private String message;
    private boolean cancelable = true;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
