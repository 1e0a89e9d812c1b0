package callback;

import app.adapter.LeaveDetail2;

import java.util.ArrayList;

public interface LoanListCallback {
    void onResult(boolean success, ArrayList<LeaveDetail2> loans);
}
