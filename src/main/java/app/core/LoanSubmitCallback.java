package app.core;

import android.widget.Toast;

import callback.ResultCallback;

class LoanSubmitCallback implements ResultCallback {
    final LoanDialogListener dialogListener;

    LoanSubmitCallback(LoanDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Handles the result of the loan submission.
     * Displays a toast based on whether the loan was successfully added or failed.
     *
     * @param result The result of the loan submission operation.
     * @param success True if the loan submission was successful, false otherwise.
     */
    @Override
    public void onResult(String result, boolean success) {
        String message;
        // With success, an empty result means the loan was added and a non-empty result means it
        // was rejected. Without success, a generic error is shown.
        if (success && result.equals("")) {
            message = "Loan Added " + this.dialogListener.task.loanItem.getGender();
            Toast.makeText(this.dialogListener.task.outer.context, message, Toast.LENGTH_SHORT).show();
        } else if (success && !result.equals("")) {
            message = "Loan Failed to Add";
            Toast.makeText(this.dialogListener.task.outer.context, message, Toast.LENGTH_SHORT).show();
        } else {
            message = "Error occured while Adding Loan";
            Toast.makeText(this.dialogListener.task.outer.context, message, Toast.LENGTH_SHORT).show();
        }

        // The callback is always told true once the server answers; the outcome reaches the user
        // only through the toast.
        this.dialogListener.task.callback.onComplete(true);
        // The shared progress dialog is dismissed after the callback, on every outcome.
        this.dialogListener.task.outer.progressDialog.dismiss();
    }
}
