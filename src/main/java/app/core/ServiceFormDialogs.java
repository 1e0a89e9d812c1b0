package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.tordario.jobdeskapps.activity.BaseActivity;
import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.activity.PlannerForm;
import com.tordario.jobdeskapps.activity.ServiceForm;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import app.database.FieldServiceDatabase;
import app.garranor.ProfileRecord;
import app.request.ServerApi;

import callback.ActionCallback;
import callback.ExitCallback;
import callback.HoldFormsCallback;
import callback.PermissionCallback;
import callback.PlannerFormCallback;
import callback.ResultCallback;
import callback.ServiceFormCheckCallback;
import callback.ServiceFormCreateCallback;

import java.util.ArrayList;

/**
 * Shared helper for the service-form, attendance, planner, loan, exit and logout dialogs. Most
 * methods post their work to the UI thread and do nothing once the activity is finishing, because
 * a dialog cannot be shown for a finishing activity.
 */
public class ServiceFormDialogs {
    Activity activity;
    Context context;
    FieldServiceDatabase database;
    /**
     * One progress dialog serves every flow, so overlapping flows share its message, visibility
     * and cancelable state. Each flow dismisses it on the paths it controls.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the most recently built attendance form. It is replaced on each submission that gets
     * past the existence check.
     */
    private JobRecord attendance;

    /**
     * Constructor for ServiceFormDialogs.
     * Initializes the activity, context, and progress dialog.
     *
     * @param activity The activity context required for dialog creation and operations.
     */
    public ServiceFormDialogs(Activity activity) {
        this.activity = activity;
        // The context is the activity itself, which dialogs need to attach to a window.
        this.context = activity;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Asks for confirmation, checks whether the job's service form is solved,
     * creates a service form on the server and opens the service form screen.
     *
     * @param jobServiceNo The job service number for which to add a service form.
     */
    final void addServiceForm(final String jobServiceNo) {

        // Inisialisasi database helper instance
        database = new FieldServiceDatabase(context);

        // The "Yes" and "No" buttons both use this listener. -1 is
        // DialogInterface.BUTTON_POSITIVE, so "No" (-2) falls to default and nothing happens.
        DialogInterface.OnClickListener popupDialogue = (dialog, which) -> {
            switch (which) {
                // If user clicks ok, do this
                case DialogInterface.BUTTON_POSITIVE:
                    // The dialog is non-cancelable so the user cannot drop it while the nested
                    // server calls run. Every branch below dismisses it.
                    progressDialog.setMessage("Checking Service Form....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServerApi.getInstance(activity).checkServiceForm("CheckServiceFormSolved", new ServiceFormData("", jobServiceNo, -1), new ServiceFormCheckCallback() {
                        @Override
                        public void onResult(boolean success, String message, String solvedStatus) {

                            // Only the check's success flag decides the status that is sent: "0"
                            // when the check succeeded and "1" otherwise.
                            String statusResult = success ? "0" : "1";

                            // The same progress dialog stays on screen; only its text changes
                            // between steps.
                            progressDialog.setMessage("Creating new Service Form...");

                            ServerApi.getInstance(activity).createServiceForm(jobServiceNo, statusResult, new ServiceFormCreateCallback() {
                                @Override
                                public void onResult(ServiceFormData response, boolean needConfirmation, String confirmationMessage) {

                                    // There are three outcomes. A confirmation with no form means
                                    // the job already has a form in progress. A confirmation with
                                    // a form means a new form was created. Anything else is a
                                    // failure carrying the server message.
                                    if (needConfirmation && response == null) {
                                        progressDialog.dismiss();

                                        // showNotice only reports true, and only from its "Ok"
                                        // button. Closing the notice with back leaves the progress
                                        // dialog dismissed and the flow stopped.
                                        showNotice("Notice", "This Job has progressing Service Form. Press \"Ok\" to continue this Job's Service Form.", new ConfirmCallback() {
                                            @Override
                                            public void onResult(boolean confirmed) {
                                                if (confirmed) {
                                                    progressDialog.setMessage("Loading On Hold Service Forms...");
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                    ServerApi.getInstance(activity).fetchOnHoldServiceForms(new HoldFormsCallback() {
                                                        @Override
                                                        public void onResult(ArrayList serviceForms, boolean fetchSuccess, String fetchMessage) {
                                                            // The local service-form table is cleared and
                                                            // refilled only after a successful fetch. On failure
                                                            // the stored forms are left as they were.
                                                            if (fetchSuccess) {
                                                                // Clear data pada table ServiceForm
                                                                database.deleteServiceForms();

                                                                // Insert data terbaru online service forms
                                                                database.insertServiceForms(serviceForms, new ActionCallback() {
                                                                    @Override
                                                                    public void onComplete(boolean saved) {
                                                                        // Dismiss before navigating or showing the failure,
                                                                        // so the progress dialog does not sit over the next
                                                                        // screen or message.
                                                                        progressDialog.dismiss();
                                                                        if (saved) {
                                                                            // The first-time flag is cleared only when the
                                                                            // on-hold forms were saved locally.
                                                                            UserSession.getInstance(context).setSfFirstTime(false);
                                                                            // Go to Service Form Activity
                                                                            Intent intent = new Intent(context, ServiceForm.class);
                                                                            // Here the extra carries the job number as passed
                                                                            // in. The branch below uses the number returned by
                                                                            // the server.
                                                                            intent.putExtra("idno", jobServiceNo);
                                                                            context.startActivity(intent);
                                                                        } else {
                                                                            showMessage("Failed", "Failed to save On Hold Service Form to device");
                                                                        }
                                                                        if (database != null) {
                                                                            database.close();
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                progressDialog.dismiss();
                                                                showMessage("Failed", fetchMessage);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else if (needConfirmation) {
                                        // response is non-null here, because the null case with
                                        // confirmation was taken by the branch above.
                                        database.insertServiceForm(response, new ActionCallback() {
                                            @Override
                                            public void onComplete(boolean saved) {
                                                if (saved) {
                                                    Log.i("PopupDialog", "Go to Form, JobServiceNo : " + response.jobServiceNo);
                                                    Intent intent = new Intent(context, ServiceForm.class);
                                                    intent.putExtra("idno", response.jobServiceNo);

                                                    // Dismissed before startActivity so the dialog does
                                                    // not outlive this screen's transition.
                                                    progressDialog.dismiss();
                                                    context.startActivity(intent);
                                                } else {
                                                    progressDialog.dismiss();
                                                    showMessage("Failed", "Failed to received and save feedback from server.");
                                                    database.saveError("Failed to received and save feedback from server.");
                                                }
                                                if (database != null) {
                                                    database.close();
                                                }
                                            }
                                        });
                                    } else {
                                        // Failure: the server's message is shown and also written
                                        // to the local error log.
                                        progressDialog.dismiss();
                                        showMessage("Failed", confirmationMessage);
                                        database.saveError(confirmationMessage);
                                    }
                                }
                            });
                        }
                    });
                    break;
                // Any other button does nothing
                default:
                    break;
            }
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The job number is shown verbatim, for example "[JS.000.123] will be added." The dialog
        // is cancelable, so back closes it without calling the listener.
        dialogBuilder.setMessage("[" + jobServiceNo + "] will be added.\n\nContinue?")
                .setPositiveButton("Yes", popupDialogue)
                .setNegativeButton("No", popupDialogue)
                .show();
    }

    /**
     * Submits an attendance record with the provided location.
     * Checks permissions, verifies if attendance already exists, and submits if allowed.
     *
     * @param location The location coordinates for the attendance record.
     * @param callback The callback to notify when the operation is complete.
     */
    public void submitAttendance(final Location location, final ResultCallback callback) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // The activity must be a BaseActivity for the permission request, or the cast
                // throws.
                if (!activity.isFinishing()) {
                    // Request the phone state permission
                    new PermissionChecker().requestPermissions((BaseActivity) activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean[] grantResults) {
                            if (grantResults[5]) {
                                progressDialog.setMessage("Checking Attendance...");
                                // No cancelable setting is made here, so the dialog keeps whatever
                                // state the previous flow left.
                                progressDialog.show();
                                //first to check whether attendance was submitted already or not.
                                ServerApi.getInstance(activity).checkAttendance(new ResultCallback() {
                                    @Override
                                    public void onResult(String result, boolean success) {
                                        // "Empty" means no attendance yet, "Exists" means it was already submitted
                                        if (success && result.equals("Empty")) {
                                            progressDialog.setMessage("Submitting Attendance...");

                                            // Built only when the server reports no attendance
                                            // yet. Fields not collected at this point are sent as
                                            // empty strings.
                                            attendance = new JobRecord();

                                            // Check-in and check-out share the same "lat,lng"
                                            // text. For example, 3.1390 and 101.6869 give
                                            // "3.139,101.6869".
                                            attendance.setJobCustomer(location.getLatitude() + "," + location.getLongitude());
                                            attendance.setJobStartDate(location.getLatitude() + "," + location.getLongitude());
                                            // User code is upper-cased, so "ab12" is stored as
                                            // "AB12". The same value is used for the creator and
                                            // the remark.
                                            attendance.setJobCreatedBy(UserSession.getInstance(context).getUserCode().toUpperCase());
                                            Log.i("PopupDialog", "Location ");
                                            attendance.setContactPerson("");
                                            attendance.setContactNo("");
                                            // The settings value must be a String, or the cast
                                            // throws.
                                            attendance.setJobAttachment((String) BaseApplication.getServerConfig().get("ProjectCode"));
                                            attendance.setJobServiceNo("");
                                            attendance.setJobSite("");
                                            attendance.setJobFeedback("Attendance by " + UserSession.getInstance(context).getUserCode().toUpperCase());
                                            attendance.setSubmitState(10);
                                            // Manufacturer is upper-cased and the model is used as
                                            // reported by Build.
                                            String appVersion = "[Updated Using Android " + Build.VERSION.RELEASE + " " + VersionUtil.getVersionName(Build.VERSION.SDK_INT) + " ( " + Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL + " )";
                                            attendance.setDeviceInfo(appVersion);

                                            ServerApi.getInstance(activity).submitAttendance(attendance, new PlannerFormCallback() {
                                                @Override
                                                public void onResult(JobRecord planner, String result, boolean success) {
                                                    if (success) {
                                                        // The local copy always gets an empty remark,
                                                        // whatever the server returned.
                                                        planner.setJobFeedback("");
                                                        database = new FieldServiceDatabase(context);
                                                        // The caller is told "Submitted" on server success
                                                        // alone; the return value of the local insert is not
                                                        // consulted.
                                                        database.insertPlannerForm(planner);

                                                        if (database != null) {
                                                            database.close();
                                                        }
                                                        callback.onResult("Submitted", true);
                                                    } else {
                                                        showMessage("Failed", "Failed to submit Attendance.\n" + result);
                                                        callback.onResult("Failed", false);
                                                    }

                                                    // The dialog is dismissed after the caller's
                                                    // callback on both outcomes.
                                                    progressDialog.dismiss();
                                                }
                                            });

                                        } else if (result.equals("Exists")) {
                                            // This branch and the one below are reached even when
                                            // the check failed. Neither of them calls the caller's
                                            // callback.
                                            progressDialog.dismiss();
                                            // Restores cancelability after the dismiss, so the
                                            // next use of the dialog starts cancelable.
                                            progressDialog.setCancelable(true);
                                            showMessage("Failed Attendance", "Cannot proceed because Attendance already submitted today.");
                                        } else {
                                            progressDialog.dismiss();
                                            progressDialog.setCancelable(true);
                                            showMessage("Error", "Error occured while trying to submit Attendance.\n" + result);
                                        }
                                    }
                                });
                            } else {
                                // On denial only a toast is shown and the caller's callback is
                                // never invoked.
                                Toast.makeText(activity, "Phone State Permission has been denied", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Submits a loan with the given code and details.
     * Prepares and adds the confirmation dialog task to be run on the UI thread.
     *
     * @param loanCode The code representing the loan.
     * @param item The loan item with profile details.
     * @param callback The callback to notify when the operation is complete.
     */
    public void submitLoan(String loanCode, ProfileRecord item, ActionCallback callback) {
        // The task keeps a reference to this object so it can use the shared progress dialog and
        // context.
        LoanConfirmTask confirmTask = new LoanConfirmTask(this, loanCode, item, callback);

        // Call the Runnable from UI Thread
        this.activity.runOnUiThread(confirmTask);
    }

    /**
     * Opens the planner form for submission.
     * Sets up the progress dialog and handles submission response.
     */
    public void openPlannerForm() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // Cancelable, so the user may hide it. The server callback still runs and
                    // dismisses it.
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("Seting up Planner Form...");
                    progressDialog.show();

                    ServerApi.getInstance(activity).submitPlanner(0, "O", new PlannerFormCallback() {
                        @Override
                        public void onResult(JobRecord planner, String result, boolean success) {
                            // Dismissed before the local insert, so the wait ends as soon as the
                            // server answers.
                            progressDialog.dismiss();
                            if (success) {
                                database = new FieldServiceDatabase(context);
                                long dbId = database.insertPlannerForm(planner);
                                // Only a non-negative row id counts as stored. The id is passed as
                                // text, so 42 becomes "42".
                                if (dbId >= 0) {
                                    Intent intent = new Intent(context, PlannerForm.class);
                                    intent.putExtra("id", String.valueOf(dbId));
                                    context.startActivity(intent);
                                } else {
                                    showMessage("Failed", "Failed to Proceed to Planner Form.");
                                }
                            } else {
                                showMessage("Failed", result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog with title, message, and optional layout.
     * Handles user response to the dialog.
     *
     * @param title The title of the dialog.
     * @param message The message to display.
     * @param layoutId The layout ID for custom view, or -1 for no custom view.
     * @param callback Callback to notify when a choice is made.
     */
    public void showConfirmDialog(final String title, final String message, final int layoutId, final ConfirmCallback callback) {
        // The dialog is non-cancelable, so the callback always fires exactly once, with true for
        // "Yes" or false for "No".
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        // build alert dialog and view
                        DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // determine which option was selected
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // trigger the positive callback
                                        callback.onResult(true);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // trigger the negative callback
                                        callback.onResult(false);
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

                        // -1 means "no custom layout". When a layout is given, the message
                        // argument is not shown.
                        if (layoutId != -1) { // inflate custom view
                            alertBuilder.setView(activity.getLayoutInflater().inflate(layoutId, null));
                        } else { // show default view
                            alertBuilder.setMessage(message);
                        }

                        // finally, set title and buttons, make the dialog non-cancelable, then show
                        alertBuilder.setTitle(title)
                                .setPositiveButton("Yes", optionListener)
                                .setNegativeButton("No", optionListener)
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        );
    }

    /**
     * Shows a dialog to allow the user to send an error report or not.
     * Handles user response to send or not send the report.
     *
     * @param callback Callback to notify when a choice is made.
     */
    public void showErrorReport(final ConfirmCallback callback) {
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The company name must be a String. If the setting is absent, concatenation
                    // prints "null" in the message.
                    if (!activity.isFinishing()) {
                        DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // determine which option was selected
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // trigger the positive callback
                                        callback.onResult(true);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // trigger the negative callback
                                        callback.onResult(false);
                                        break;
                                }
                            }
                        };

                        // build alert dialog and view
                        new AlertDialog.Builder(context)
                                .setTitle("Error Report")
                                .setMessage("Helpdesk " + (String) BaseApplication.getServerConfig().get("ShortCompanyName") + " caught an error while running the system.")
                                .setPositiveButton("Send Report", optionListener)
                                .setNegativeButton("Don't Send", optionListener)
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        );
    }

    /**
     * Shows a dialog asking if the user wants to exit the app.
     * Handles user response to confirm or cancel exiting.
     *
     * @param allowStayLoggedIn Whether to note that the account stays logged in.
     * @param callback Callback to notify when a choice is made.
     */
    public void showExitDialog(boolean allowStayLoggedIn, ExitCallback callback) {
        // This dialog is cancelable: back closes it without calling the callback.
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {

                        // For example, allowStayLoggedIn = true shows "Exit?" followed by the line
                        // "(Your account will remain logged in)".
                        DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // you pressed yes, trigger the "true" callback
                                        callback.onExitChoice(true);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // you pressed no, trigger the "false" callback
                                        callback.onExitChoice(false);
                                        break;
                                }
                            }
                        };

                        // create alert dialog box
                        new AlertDialog.Builder(context)
                                .setMessage("Exit?" + ((allowStayLoggedIn) ? "\n(Your account will remain logged in)" : ""))
                                .setPositiveButton("Yes", optionListener)
                                .setNegativeButton("No", optionListener)
                                .show();
                    }
                }
            }
        );
    }

    /**
     * Shows a dialog to input text or number for job service number.
     * Handles user input and cancellation with defined callbacks.
     *
     * @param dialogType The type of dialog for input (number, text, etc.).
     * @param title The title of the dialog.
     * @param message Not used.
     * @param subject Not used.
     * @param callback Callback to return the input result or cancel action.
     */
    public void showJobServiceInput(final int dialogType, final String title,
                                    final String message, final String subject,
                                    final ResultCallback callback) {

        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder inputBuilder = new AlertDialog.Builder(context);
                        inputBuilder.setTitle(title);

                        final EditText input = new EditText(context);
                        // The same text input type is used for every dialogType, including the
                        // numeric case.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

                        inputBuilder.setView(input);

                        inputBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String result = "";
                                // Recognised types are 1, 200 and 300. Any other value makes "OK"
                                // close the dialog with no callback.
                                switch (dialogType) {
                                    case 1:
                                        // Input_Number

                                        result = input.getText().toString();
                                        if (result.equals("")) {
                                            showMessage("Service Job Empty", "Please enter the Job Service No. or you can go to MyJob\"In Progress\" to choose the Job Service you want to start.");
                                        } else if (result.length() <= 6) {
                                            String resultString;

                                            // The match is case-insensitive. A value that already
                                            // has the prefix is only upper-cased, so "js.1"
                                            // becomes "JS.1".
                                            if (result.toUpperCase().contains("JS.")) {
                                                resultString = input.getText().toString().toUpperCase();
                                            } else {
                                                // Pad to 6 digits and format as "JS.xxx.xxx"
                                                resultString = input.getText().toString();
                                                // Example: "123" is padded to "000123", split to
                                                // "000.123", then prefixed to "JS.000.123". Six
                                                // digits such as "123456" give "JS.123.456".
                                                int currentLength = resultString.length();
                                                for (int i = 0; i < 6-currentLength; i++) {
                                                    resultString = "0" + resultString;
                                                }
                                                resultString = resultString.substring(0,3) + "." + resultString.substring(3, resultString.length());
                                                resultString = "JS." + resultString;
                                                Log.i("Result_String", resultString);
                                            }

                                            database = new FieldServiceDatabase(context);
                                            if (database != null) {
                                                database.close();
                                            }
                                            if (callback != null) {
                                                callback.onResult(resultString, true);
                                            }
                                        } else {
                                            showMessage("Too Long", "Maximum characters is 6.");
                                        }
                                        break;
                                    case 200:
                                        // Input_String
                                        result = input.getText().toString();
                                        // The callback is optional here. The text is returned as
                                        // typed, including an empty string.
                                        if (callback != null) {
                                            callback.onResult(result, true);
                                        }
                                        break;
                                    case 300:
                                        // Input_Long_String
                                        result = input.getText().toString();
                                        if (callback != null) {
                                            callback.onResult(result, true);
                                        }
                                        break;
                                }
                            }
                        });

                        inputBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel always reports an empty string with false.
                                if (callback != null) {
                                    // true means OK, false means CANCEL
                                    callback.onResult("", false);
                                }
                                dialog.cancel();
                            }
                        });

                        inputBuilder.show();
                    }
                }
            }
        );
    }

    /**
     * Shows a confirmation dialog to confirm logging out.
     * Handles user response to confirm or cancel logout.
     *
     * @param callback Callback to notify when a choice is made.
     */
    public void logout(final ActionCallback callback) {
        // This method builds its dialog directly instead of posting to the UI thread, so it must
        // be called from the UI thread.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Take user to login page
                        database = new FieldServiceDatabase(context);
                        database.countServiceForms();
                        database.countPlannerForms();

                        // Keep the user code if requested, otherwise clear the whole session
                        if (UserSession.getInstance(context).isKeepUserCode()) {
                            UserSession.getInstance(context).removeUserDetails();
                        } else {
                            UserSession.getInstance(context).clear();
                        }

                        // The session is already cleared before this point, so a database failure
                        // still ends in a logged-out state. The exception is only logged.
                        try {
                            // Remove the unused data from JobService and ServiceForm
                            database.clearJobServices();
                            database.clearServiceForms();

                            // Stop all running processes
                            AppsHeader.getInstance().cancelAllReloads();
                        } catch (Exception ex) {
                            Log.e("ERR_NO_DATABASE", "Database doesn't exists");
                        }

                        // Login is opened and the callback told true whether or not the local
                        // cleanup succeeded.
                        context.startActivity(new Intent(context, Login.class));
                        callback.onComplete(true);

                        if (database != null) {
                            database.close();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        callback.onComplete(false);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want Logout?").setNegativeButton("No", dialogClickListener).setPositiveButton("Yes", dialogClickListener).show();
    }

    /**
     * Checks for required permissions (read phone state) before starting service form process.
     * Proceeds with adding service form or shows error based on permission status.
     *
     * @param jobServiceNo The job service number for which to process.
     */
    public void startServiceFormWithPermission(String jobServiceNo) {
        // The check runs on the UI thread because it may show dialogs or request the permission.
        this.activity.runOnUiThread(new PermissionCheckTask(this, jobServiceNo));
    }

    /**
     * Confirms the addition of a job for the given job code.
     * Handles user response to confirm or cancel adding the job.
     *
     * @param jobCode The job code for confirmation.
     * @param callback Callback to notify when a choice is made.
     */
    public void confirmAddJob(String jobCode, final ActionCallback callback) {
        // "Yes" and "No" report to the callback and then dismiss. The dialog is cancelable, so
        // back gives no callback.
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        // create a confirmation dialog box
                        DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        callback.onComplete(true);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        callback.onComplete(false);
                                        break;
                                    default:
                                        return;
                                }
                                dialog.dismiss();
                            }
                        };

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setMessage("[" + jobCode + "] will be added.\n\nContinue?")
                                .setPositiveButton("Yes", optionListener)
                                .setNegativeButton("No", optionListener)
                                .show();
                    }
                }
            }
        );
    }

    /**
     * Shows a notice dialog.
     * The callback is notified when the user presses "Ok".
     *
     * @param title The title of the notice.
     * @param message The message to be displayed in the notice.
     * @param callback Callback to notify when the notice is dismissed.
     */
    public void showNotice(final String title, final String message, final ConfirmCallback callback) {
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        // build alert dialog and view
                        DialogInterface.OnClickListener optionListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback may be null. It is only ever told true, and only
                                // from "Ok".
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                        };

                        // create notice
                        new AlertDialog.Builder(context)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton("Ok", optionListener)
                                .show();
                    }
                }
            }
        );
    }

    /**
     * Displays a message dialog.
     * The dialog contains a title, message, and an "Ok" button to dismiss the dialog.
     *
     * @param title The title of the message.
     * @param message The body of the message to display.
     */
    public void showMessage(final String title, final String message) {
        this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setTitle(title);
                        alertBuilder.setMessage(message);
                        // A null listener makes "Ok" just close the dialog.
                        alertBuilder.setPositiveButton("Ok", null);
                        alertBuilder.show();
                    }
                }
            }
        );
    }


    /**
     * Result of a yes/no or notice dialog; true means the positive button was pressed.
     */
    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }

}
