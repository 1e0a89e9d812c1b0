package leave.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.activity.leave.LeaveDetail;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import app.model.LeaveRecord;
import my.com.ne.jobdeskapps.R;
import app.text.TextFormatter;

/**
 * Remarks tab for the leave picked in the list.
 */
public class LeaveRemarksFragment extends Fragment {

    /* Layout */
    ViewGroup rootView;

    /* Component */
    TextView remarksText;

    public LeaveRemarksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_leave_detail_remarks, container, false);
        remarksText = rootView.findViewById(R.id.txtRemarks);

        return rootView;
    }

    /**
     * The record is looked up again on each run, so the tab follows the current list contents.
     * LeaveDetail.selectedIndex must be a valid index into that list.
     */
    @Override
    public void onResume() {
        super.onResume();

        LeaveRecord leaveRecord = (LeaveRecord) AppsHeader
                .getInstance()
                .getItemsByType(LeaveList.selectedStatus)
                .get(LeaveDetail.selectedIndex);
        // Remarks go through TextFormatter before display.
        remarksText.setText(TextFormatter.format(leaveRecord.remarks));
    }
}
