package com.cyranex.activities.interfaces;

/**
 * AppPermission implements this inline for SingleActionDialog and leaves the negative callback
 * empty.
 */
public interface DialogButtonListener {
    /**
     * This method is triggered when positive button is clicked.
     */
    void onPositiveButtonClicked();

    /**
     * this method is triggered when negative button is clicked.
     */
    void onNegativeButtonClicked();
}
