/*
 * Single callback taking an activity, requested permission names and a clicked-data string.
 */
package com.cyranex.activities.permissions;

import android.app.Activity;

public interface PermissionCommunicationInterface {
	void setCommunication(Activity activity, String[] requestedPermissions, String dataClicked);

}
