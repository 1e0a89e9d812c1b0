/*
 * Requests runtime permissions for an activity and turns the answer into a six-slot grant array
 * for the caller, plus a toast naming what was denied. requestPermissions stores the activity and
 * callback and registers this object with BaseActivity before asking, so it must run before any
 * result reaches onPermissionResult. Slots and display names share one index: 0 any other
 * permission, 1 location, 2 external storage write, 3 camera, 4 phone call, 5 phone state.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import callback.PermissionCallback;
import callback.PermissionResultListener;

import com.tordario.jobdeskapps.activity.BaseActivity;

import my.com.ne.jobdeskapps.R;

public class PermissionChecker implements PermissionResultListener {
    private final String tag = "CheckSystemPermission";
    private Activity activity;
    private PermissionCallback callback;
    /**
     * Kept across requests; a slot whose permission is not in the current request keeps its
     * previous value, which is false at first.
     */
    private boolean [] grantStatus = new boolean [6];
    /**
     * Static, so every instance shares it: it counts consecutive result rounds with at least one
     * denial and returns to 0 after a round with none.
     */
    private static int denyCount;
    /**
     * Rounds where denyCount is 0 to 4 show the list of names; from the sixth denying round in a
     * row, a short suggestion toast shows instead.
     */
    private final int maxDenyCount = 5;

    public PermissionChecker() {}

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(tag, "Testing Permission Result");
        int denyCounter = 0;
        StringBuilder stringBuilder = new StringBuilder();
        boolean locationListed = false;
        // Only request code 0 is handled, the code requestPermissions always uses; other codes are
        // ignored and the callback is not called.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                // stays true when the permission was denied and its name was appended
                boolean permStatus = true;
                switch (permissions[i]) {
                    // fine and coarse location share one status slot and are named once
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        // When both location permissions appear, the later entry's result is the
                        // one slot 1 keeps: fine denied, then coarse granted, leaves it true.
                        grantStatus[1] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[1] && !locationListed) {
                            // Display names come from the permission_lists string array at the
                            // same index as the grant slot.
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[1];
                            stringBuilder.append(custStr);
                            denyCounter++;
                            locationListed = true;
                        }
                        else
                            permStatus = false;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        grantStatus[1] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[1] && !locationListed){
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[1];
                            stringBuilder.append(custStr);
                            denyCounter++;
                            locationListed = true;
                        }
                        else
                            permStatus = false;
                        break;
                    case Manifest.permission.CALL_PHONE:
                        grantStatus[4] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[4]) {
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[4];
                            stringBuilder.append(custStr);
                            denyCounter++;
                        }
                        else
                            permStatus = false;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        grantStatus[5] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[5]) {
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[5];
                            stringBuilder.append(custStr);
                            denyCounter++;
                        }
                        else
                            permStatus = false;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        grantStatus[2] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[2]) {
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[2];
                            stringBuilder.append(custStr);
                            denyCounter++;
                        }
                        else
                            permStatus = false;
                        break;
                    case Manifest.permission.CAMERA:
                        grantStatus[3] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[3]) {
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[3];
                            stringBuilder.append(custStr);
                            denyCounter++;
                        }
                        else
                            permStatus = false;
                        break;
                    default:
                        // Every permission not matched above lands in slot 0, and the last such
                        // entry decides its value.
                        grantStatus[0] = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        if (!grantStatus[0]) {
                            String custStr = this.activity.getResources().getStringArray(R.array.permission_lists)[0];
                            stringBuilder.append(custStr);
                            denyCounter++;
                        }
                        else
                            permStatus = false;
                        break;
                }
                // The separator is added only after a name, so granted entries leave no gap: with
                // A and C denied and B granted, the text is A, C, before trimming.
                if (permStatus)
                    stringBuilder.append(", ");
            }
            if (denyCounter > 0) {
                // drop the last separator and join the last two names with " and "
                stringBuilder.setLength(stringBuilder.length() - 2);
                // With names A, B and C, the text becomes A, B, C after trimming and then A, B and
                // C; a single name leaves no separator and stays as is.
                int lastSeparator = stringBuilder.lastIndexOf(", ");
                if (lastSeparator >= 0)
                    stringBuilder.replace(lastSeparator, lastSeparator + 2, " and ");
                String toastMsg;
                Toast toast;
                if (denyCount < maxDenyCount) {
                    // denyCounter picks the singular or plural message; location counts once even
                    // when both location permissions were denied.
                    if (denyCounter == 1)
                        toastMsg = this.activity.getResources().getString(R.string.permission_deny, stringBuilder.toString());
                    else
                        toastMsg = this.activity.getResources().getString(R.string.permissions_denies, stringBuilder.toString());
                    toast = Toast.makeText(this.activity, toastMsg, Toast.LENGTH_LONG);
                }
                else
                    toast = Toast.makeText(this.activity, this.activity.getResources().getString(R.string.permission_deny_suggest), Toast.LENGTH_SHORT);
                toast.show();
                // Counted after the toast, so the check above sees only the earlier denying
                // rounds.
                denyCount++;
            }
            else
                denyCount = 0;
            // Called for every round with request code 0, denied or not, and passed the
            // grantStatus field itself rather than a copy.
            callback.onPermissionResult(grantStatus);
        }
    }

    public void requestPermissions(Activity act, String[] permissions, PermissionCallback cb) {
        this.callback = cb;
        this.activity = act;
        // Registered before asking, so the later result can reach onPermissionResult.
        BaseActivity.setPermissionListener(this);
        this.activity.requestPermissions(permissions, 0);
    }
}
