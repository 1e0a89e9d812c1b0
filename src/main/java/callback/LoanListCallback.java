/*
 * Delivers loan details, with the success flag as first argument.
 */
package callback;

import app.adapter.LoanDetail;

import java.util.ArrayList;

public interface LoanListCallback {
    void onResult(boolean success, ArrayList<LoanDetail> loans);
}
