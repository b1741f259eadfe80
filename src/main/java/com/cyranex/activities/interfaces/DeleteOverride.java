/*
 * Single callback that takes a view and its position, used for deletion.
 */
package com.cyranex.activities.interfaces;

import android.view.View;

public interface DeleteOverride {
    void onDelete(View v, int pos);
}
