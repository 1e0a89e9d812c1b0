package app.core;

import android.app.AlertDialog;

import app.garranor.ProfileRecord;
import callback.ActionCallback;

/**
 * Posted to the UI thread by ServiceFormDialogs.submitLoan. It uses that object's context and
 * shared progress dialog.
 */
class LoanConfirmTask implements Runnable {
		final ServiceFormDialogs outer;
		final String loanCode;
		final ProfileRecord loanItem;
		final ActionCallback callback;

	/**
	 * Constructor for LoanConfirmTask.
	 * Initializes the task with the loan code, loan item, and callback.
	 *
	 * @param dialogs The dialogs instance that owns this task.
	 * @param loan The code representing the loan to be confirmed.
	 * @param profile The loan item with profile details.
	 * @param action The callback to notify after the confirmation is handled.
	 */
	LoanConfirmTask(ServiceFormDialogs dialogs, String loan, ProfileRecord profile, ActionCallback action) {
		this.outer = dialogs;
		this.loanCode = loan;
		this.loanItem = profile;
		this.callback = action;
	}

	/**
	 * Runs the loan confirmation dialog on the UI thread.
	 * Displays a confirmation dialog with the loan item details and handles the user response.
	 */
	@Override
	public void run() {
		// Skipped while the activity is finishing, so no dialog is attached to a closing window.
		if (!this.outer.activity.isFinishing()) {
			LoanDialogListener listener = new LoanDialogListener(this);
			// The message is three lines from the item followed by "Continue?". The dialog is
			// cancelable, and back closes it without calling the callback.
			new AlertDialog.Builder(this.outer.context)
					.setTitle("Loan Unit Detail")
					.setMessage(this.loanItem.getGender() + "\n" + this.loanItem.getCode() + "\n" + this.loanItem.getCountry() + "\nContinue?")
					.setPositiveButton("Yes", listener)
					.setNegativeButton("No", listener)
					.show();
		}
	}
}
