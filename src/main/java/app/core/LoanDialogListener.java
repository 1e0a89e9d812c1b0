package app.core;

import android.content.DialogInterface;

import app.request.ServerApi;

class LoanDialogListener implements DialogInterface.OnClickListener {
    final LoanConfirmTask task;

    /**
     * Constructor for LoanDialogListener.
     * Initializes the dialog listener with a given LoanConfirmTask instance.
     *
     * @param loanTask The LoanConfirmTask object that this listener interacts with.
     */
    LoanDialogListener(LoanConfirmTask loanTask) {
        this.task = loanTask;
    }

    /**
     * Handles the user's response to the loan confirmation dialog.
     * If the user confirms (Yes), it submits the loan through the ServerApi.
     * If the user cancels (No), it dismisses the dialog and invokes the callback.
     *
     * @param dialog The dialog interface.
     * @param which The button clicked (positive or negative).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is the positive button and -2 the negative one. Any other value is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                this.task.outer.progressDialog.setMessage("Submitting Loan Units");
                this.task.outer.progressDialog.show();

                // The loan code, the item's email and the current user code are sent. The task's
                // callback is then called only from LoanSubmitCallback.
                ServerApi.getInstance(this.task.outer.activity).submitLoan(this.task.loanCode, this.task.loanItem.getEmail(), UserSession.getInstance(this.task.outer.context).getUserCode(), new LoanSubmitCallback(this));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // "No" closes the dialog and reports false without any server call.
                dialog.dismiss();
                this.task.callback.onComplete(false);
                break;
            default:
                return;
        }
    }
}
