package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import app.database.FieldServiceDatabase;
import app.request.ServerApi;
import callback.ResultCallback;
import callback.ServiceFormFetchCallback;

/**
 * Server client with its own non-cancelable progress dialog and a database handle that is reopened
 * for each load.
 */
public class ApiClient extends ServerApi {
    Context context;
    FieldServiceDatabase database;
    ProgressDialog progressDialog;

    /**
     * Constructor for ApiClient.
     * Initializes the ApiClient with context and sets up the progress dialog.
     *
     * @param context The context in which this class is used.
     */
    public ApiClient(Context context) {
        super(context);
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    /**
     * Loads a service form based on the given job number and user code.
     * Fetches service form data from the server, saves it to the local database,
     * and provides feedback through the callback.
     *
     * @param jobNo The job number to load the service form for.
     * @param userCode The user code sent with the fetch request.
     * @param callback The result callback to handle the success or failure of the operation.
     */
    public void loadServiceForm(String jobNo, String userCode, ResultCallback callback) {
        // Logic to load a service form based on job number and user code

        fetchServiceForms(jobNo, userCode, 30, new ServiceFormFetchCallback() {
            @Override
            public void onResult(boolean success, ServiceFormData serviceForms, String message) {


                // On success with data, the forms are saved and the caller gets "Succeed" or
                // "Failed" from the save result. On success without data, the caller gets "Empty"
                // with true. On failure, a toast is shown and the caller gets "Error" with false.
                if (success && serviceForms != null) {
                    // A new database handle is opened per load and closed once the save callback
                    // fires. Overlapping loads overwrite this field.
                    database = new FieldServiceDatabase(context);

                    database.saveServiceForms(serviceForms, new ResultCallback() {
                        @Override
                        public void onResult(String result, boolean success) {

                            // This success is the save result, not the fetch result; it shadows
                            // the outer flag.
                            callback.onResult(success ? "Succeed" : "Failed", success);

                            if (database != null) {
                                database.close();
                            }
                        }
                    });
                } else {
                    if (success) {
                        // server return success, but information or data empty
                        callback.onResult("Empty", true);
                    } else {
                        Toast.makeText(context, "Failed to get Service Form data from Server", Toast.LENGTH_SHORT).show();
                        callback.onResult("Error", false);
                    }
                }

            }
        });
    }

}
