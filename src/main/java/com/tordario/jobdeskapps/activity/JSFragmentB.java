/*
 * Shows one job service's details with call buttons and a service form button. onStart looks up
 * the local database by the test index text to learn whether a form is stored, then sets which
 * buttons are visible and how the form button is labelled for the category. onClick dials the
 * number behind a call button, or opens ServiceForm for a stored form, or asks ServiceFormDialogs
 * to start a new one with permission.
 */
package com.tordario.jobdeskapps.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.CallHelper;
import app.core.ServiceFormDialogs;
import app.database.FieldServiceDatabase;

import my.com.ne.jobdeskapps.R;

/*
 * Job service details with call buttons and the service form button
 */

public class JSFragmentB extends Fragment implements View.OnClickListener {
    //controls
    TextView testIndexView, serialCodeView, customerNoView, customerCodeView, branchContactView;
    TextView stateCodeView, branchCodeView, addressView, contactPersonView, callerByView;
    TextView userNameView, phoneNoView, faultTypeView, faultTypeCodeView, serviceTypeView;
    TextView complaintView, remarksView;
    Button serviceFormButton, jobActionButton;
    ImageButton phoneCallButton, contactCallButton, branchCallButton;

    // handler
    ServiceFormDialogs dialogHelper;
    FieldServiceDatabase dbHelper;

    String category;
    /**
     * Set in each onStart from the local database; onClick reads it to choose between opening the
     * stored form and starting a new one.
     */
    boolean hasServiceForm = false;

    public void handleStatus(String status) {
    }

    @Override
    public void onClick(View v) {
        String number;
        switch (v.getId()) {
            // The test index text serves as the service form id in both branches.
            case R.id.btnGoToServiceForm: // Go to Service Form
                if (hasServiceForm) {
                    Intent i = new Intent(getActivity(), ServiceForm.class);
                    i.putExtra("idno", testIndexView.getText().toString());
                    startActivity(i);
                } else dialogHelper.startServiceFormWithPermission(testIndexView.getText().toString());
                break;
            case R.id.imgCPCall:
                number = contactPersonView.getText().toString();
                // Only the text after the last "/" is dialled, so "Desk/12345" calls "12345"; with
                // no "/" lastIndexOf returns -1, the start becomes 0 and the whole text is
                // dialled.
                number = number.substring(number.lastIndexOf("/")+1, number.length());
                Log.i("ContactPerson", number);
                CallHelper.makeCall(getActivity(), number);
                break;
            case R.id.imgBCPCall:
                number = branchContactView.getText().toString();
                number = number.substring(number.lastIndexOf("/")+1, number.length());
                Log.i("BranchContactPerson", number);
                CallHelper.makeCall(getActivity(), number);
                break;
            case R.id.imgPhoneCall:
                // This number is dialled as shown, without the "/" split used for the two contact
                // views.
                number = phoneNoView.getText().toString();
                CallHelper.makeCall(getActivity(), number);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_jsfragment_b, container, false);

        // control initializing
        testIndexView = root.findViewById(R.id.tvTestIndex);
        serialCodeView = root.findViewById(R.id.tvSerialCode);
        customerNoView = root.findViewById(R.id.tvCustomerNo);
        customerCodeView = root.findViewById(R.id.tvCustomerCode);
        contactPersonView = root.findViewById(R.id.tvContactPerson);
        stateCodeView = root.findViewById(R.id.tvStateCode);
        branchCodeView = root.findViewById(R.id.tvBranchCode);
        branchContactView = root.findViewById(R.id.tvBranchContactPerson);
        addressView = root.findViewById(R.id.tvAddress);
        callerByView = root.findViewById(R.id.tvCallerBy);
        userNameView = root.findViewById(R.id.tvUserName);
        phoneNoView = root.findViewById(R.id.tvPhoneNo);
        faultTypeView = root.findViewById(R.id.tvFaultType);
        faultTypeCodeView = root.findViewById(R.id.tvFaultTypeCode);
        serviceTypeView = root.findViewById(R.id.tvServiceType);
        complaintView = root.findViewById(R.id.tvComplaint);
        remarksView = root.findViewById(R.id.tvRemarks);

        // button & service form initialize
        serviceFormButton = root.findViewById(R.id.btnGoToServiceForm);
        jobActionButton = root.findViewById(R.id.bJSAction);
        serviceFormButton.setOnClickListener(this);
        jobActionButton.setOnClickListener(this);

        dialogHelper = new ServiceFormDialogs(getActivity());

        phoneCallButton = root.findViewById(R.id.imgPhoneCall);
        phoneCallButton.setOnClickListener(this);

        contactCallButton = root.findViewById(R.id.imgCPCall);
        contactCallButton.setOnClickListener(this);

        branchCallButton = root.findViewById(R.id.imgBCPCall);
        branchCallButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        dbHelper = new FieldServiceDatabase(getActivity());
        category = getActivity().getIntent().getStringExtra("category");
        // The lookup uses whatever the test index view shows at this point, so the detail text has
        // to be in place before onStart for the flag to be right.
        hasServiceForm = dbHelper.hasServiceForm(testIndexView.getText().toString());
        Log.i("JSFragmentB", "is " + hasServiceForm + " " + category);
        // The database helper is opened and closed within onStart, so onClick never touches the
        // database.
        dbHelper.close();

        // With no category extra the buttons keep their layout state.
        if (category != null) {
            // "C" hides both buttons but keeps their space with INVISIBLE; "R" removes only the
            // form button with GONE; "I" shows only the form button labelled to go to the stored
            // form, or, with no stored form, both buttons with an add label.
            if (category.equals("C")) {
                jobActionButton.setClickable(false);
                jobActionButton.setVisibility(View.INVISIBLE);
                serviceFormButton.setClickable(false);
                serviceFormButton.setVisibility(View.INVISIBLE);
            } else if (category.equals("R")) {
                serviceFormButton.setClickable(false);
                serviceFormButton.setVisibility(View.GONE);
            }
            else if (category.equals("I") && hasServiceForm) {
                jobActionButton.setClickable(false);
                jobActionButton.setVisibility(View.INVISIBLE);
                serviceFormButton.setClickable(true);
                serviceFormButton.setVisibility(View.VISIBLE);
                serviceFormButton.setText("Go To Service Form");
            } else if (category.equals("I") && !hasServiceForm) {
                jobActionButton.setClickable(true);
                jobActionButton.setVisibility(View.VISIBLE);
                serviceFormButton.setClickable(true);
                serviceFormButton.setVisibility(View.VISIBLE);
                serviceFormButton.setText("Add Service Form");

            }
        }
    }

}
