package app.core;

import callback.PermissionCallback;

import my.com.ne.jobdeskapps.R;

/**
 * Carries the job number from PermissionCheckTask so the flow can resume after the permission
 * prompt.
 */
class PermissionResultHandler implements PermissionCallback {
	final PermissionCheckTask task;

	/**
	 * Constructor for PermissionResultHandler.
	 * Sets the task associated with the permission result handling.
	 *
	 * @param checkPermission The PermissionCheckTask instance that manages the permission check.
	 */
	PermissionResultHandler(PermissionCheckTask checkPermission) {
		this.task = checkPermission;
	}

	/**
	 * Handles the result of the permission request.
	 * If permission is granted, it continues the task to add the service form.
	 * If permission is denied, it shows an error message.
	 *
	 * @param grants An array of permission results.
	 */
	@Override
	public void onPermissionResult(boolean[] grants) {
		if (grants[5]) {
			this.task.outer.addServiceForm(this.task.jobNo);
		} else {
			// The error text is formatted with "Read phone state" as the argument of the
			// permission_deny string.
			this.task.outer.showMessage(this.task.outer.activity.getString(R.string.title_permission_error), this.task.outer.activity.getString(R.string.permission_deny, new Object[]{"Read phone state"}));
		}

	}
}
