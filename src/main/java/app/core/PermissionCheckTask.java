package app.core;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tordario.jobdeskapps.activity.BaseActivity;

/**
 * Runs on the UI thread. It starts the service-form flow directly when phone-state permission is
 * held, and requests the permission first otherwise.
 */
class PermissionCheckTask implements Runnable {
	final ServiceFormDialogs outer;
	final String jobNo;

	PermissionCheckTask(ServiceFormDialogs dialogs, String job) {
		this.outer = dialogs;
		this.jobNo = job;
	}

	/**
	 * Executes the permission check and proceeds with adding the service form if allowed.
	 * If permission is not granted, it triggers the permission request.
	 */
	@Override
	public void run() {
		if (!this.outer.activity.isFinishing()) {
			int result = ContextCompat.checkSelfPermission(this.outer.context, Manifest.permission.READ_PHONE_STATE);
			// 0 is PackageManager.PERMISSION_GRANTED.
			if (result == PackageManager.PERMISSION_GRANTED) {
				this.outer.addServiceForm(this.jobNo);
			} else {
				// Clears any progress shown earlier so it does not cover the permission prompt.
				// The activity must be a BaseActivity.
				this.outer.progressDialog.dismiss();
				PermissionChecker requester = new PermissionChecker();
				// Request permission to read phone state
				requester.requestPermissions((BaseActivity)this.outer.activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionResultHandler(this));
			}
		}

	}
}
