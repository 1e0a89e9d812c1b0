/*
 * Drives one field-service job through its stages on a single screen. The stored SubmitBehaviour
 * value, held in buttonIndex, decides which sections are visible, what the submit button records
 * and which confirm text appears. A submit passes through onSubmit for the field checks and then
 * checkPhoneStateThenSubmit for the permission and open-job checks. It then goes either to the
 * drive-log screen, when a vehicle is linked, or to the position locator, and both paths end in
 * updateServiceForm. updateServiceForm builds a ServiceFormData for the stage, and
 * submitServiceForm sends it, writes the answer to the local database and reloads the form, which
 * re-applies the stage. Photos come from the camera launcher, are uploaded as encoded bitmaps and
 * are listed back in the grid, while onPause keeps unsent input as a local draft.
 */
package com.tordario.jobdeskapps.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ActiveUserCallback;
import callback.PermissionCallback;
import callback.ResultCallback;
import callback.ServiceFormCreateCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tordario.jobdeskapps.activity.ui.travel.RecordDriveLogActivity;
import com.tordario.jobdeskapps.custom.gridview.ExpandGridView;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import app.core.PermissionChecker;
import app.core.ServiceFormData;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.core.UserSettings;

import app.database.FieldServiceDatabase;

import dialog.VehicleDialog;

import gallery.PhotoGridAdapter;
import gallery.PhotoItem;

import image.BitmapEncoder;

import java.util.ArrayList;
import java.util.List;

import callback.FileNameCallback;
import callback.ImageListCallback;

import app.location.PositionLocator;

import app.media.MediaItem;

import my.com.ne.jobdeskapps.R;

import app.request.DriverRequest;
import app.request.MediaRequest;
import app.request.ServerApi;

import app.text.TextFormatter;

import app.garranor.UserListDialog;

/**
 * State lives in the fields below and is refilled from the local database row by loadServiceForm
 * on every resume; the views mostly mirror those fields, and saveFormDraft copies the text inputs
 * back before writing the row.
 */
public class ServiceForm extends BaseActivity {

    private static final String TAG = ServiceForm.class.getSimpleName();
    /**
     * Form values mirror the columns of the local service form row. The location and address
     * strings start empty so a draft written before any row is loaded carries empty text for them
     * instead of null.
     */
    String userCode, sofNo, serviceFormNo = "", jobServiceNo, worktypeCode = "", serviceDate, travelStartTime, travelStartLoc = "", startTimeLoc = "";
    String stopTimeLoc = "", travelStopLoc = "", startTime, stopTime, travelStopTime, action, targetUser, travelStartAddress = "", startTimeAddress = "", stopTimeAddress = "", travelStopAddress = "";
    /**
     * status holds the one-letter code I, R or C chosen in the status spinner; when read from the
     * database its whitespace is stripped so padded values still match.
     */
    String complaint, status;
    /**
     * Current stage read from SubmitBehaviour: 0 travel start, 1 service start, 2 service stop, 3
     * travel stop with photo upload, 4 final submit, 5 photo re-upload, and buildConfirmContent
     * also has text for 100. -1 means no row has set it yet, and applyButtonBehaviour turns it
     * into 0.
     */
    int buttonIndex = -1;
    /**
     * isSolved comes from IsThisJobSolved and, when 1, hides the solved question. intSolved is the
     * answer to that question, read from the Solved column or set by the radio group, with 1 for
     * yes and 0 for no.
     */
    int intSolved, isSolved, formOrder;
    Spinner statusSpinner, worktypeSpinner;
    EditText sofNoInput, actionInput, targetUserInput;
    TextView jobServiceNoView, travelStartView, serviceStartView, serviceStopView, travelStopView, serviceDateView, informationView, problemSolvedView, submitSuccessView;
    UserListDialog activeUserHelper;
    ServiceFormDialogs dialogHelper;
    MenuItem addVehicleMenuItem, viewDriveMenuItem, cameraMenuItem;
    Button submitButton;
    LinearLayout travelStartLayout, startedLayout, finishedLayout, travelStopLayout, photoLayout, photoUploadLayout, sofNoLayout, sofNoContainerLayout, worktypeCodeLayout, spinnerLayout, solvedLayout, activeUserLayout, actionTitleLayout, actionContainerLayout;
    RadioGroup solvedGroup;
    RadioButton yesRadio, noRadio;

    /**
     * isTravelRecord comes from IsTravelRecord and changes which open-job checks run before a
     * submit; isUploading comes from IsUploading and disables the submit button at stage 5.
     */
    boolean hasServiceFormNo = false, hasJobServiceNo = false, isTravelRecord, isUploading;
    ExpandGridView photoGrid;
    /**
     * Raw list handed to the grid adapter; onStart replaces it with a new list and loadPhotos
     * clears and refills it from the server.
     */
    ArrayList photoList;
    PhotoGridAdapter photoAdapter;
    ImageButton activeUserButton, addVehicleButton, viewPhotoButton;
    /**
     * -1 means unknown and makes refreshVehicleStatus ask the server, 0 means no vehicle, and a
     * positive value is the linked vehicle id, which routes stages 0 to 3 through the drive log
     * instead of the position locator.
     */
    int hasVehicle = -1;

    /**
     * Its result comes back to onDriveLogResult, which submits the stage with the location the
     * drive log recorded.
     */
    ActivityResultLauncher<Intent> vehicleLauncher;
    FieldServiceDatabase database;
    /**
     * Shared by form updates, photo uploads and the vehicle lookup; it is not cancelable, so each
     * path that shows it has to dismiss it in its own callback.
     */
    ProgressDialog progressDialog;
    /**
     * Opens PhotoActivity from stage 5 or from the camera menu item; each result goes to
     * onPhotoResult and, on success, into uploadPhoto.
     */
    ActivityResultLauncher<Intent> cameraLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_form);

        // One database helper serves the whole activity; onDestroy closes it.
        database = new FieldServiceDatabase(this);

        jobServiceNoView = findViewById(R.id.etJobServiceNo);
        travelStartView = findViewById(R.id.tvTravelStart);
        serviceStartView = findViewById(R.id.etServiceStartTime);
        serviceStopView = findViewById(R.id.etServiceStopTime);
        travelStopView = findViewById(R.id.tvTravelStop);
        serviceDateView = findViewById(R.id.etServiceDate);
        informationView = findViewById(R.id.etServiceInformation);
        submitSuccessView = findViewById(R.id.tvSubmitSuccess);

        sofNoInput = findViewById(R.id.etSOFNo);
        targetUserInput = findViewById(R.id.etTargetUser);
        actionInput = findViewById(R.id.etAction);
        problemSolvedView = findViewById(R.id.tvProblemIsSolved);

        travelStartLayout = findViewById(R.id.TravelStartLayout);
        startedLayout = findViewById(R.id.StartedLayout);
        finishedLayout = findViewById(R.id.FinishedLayout);
        travelStopLayout = findViewById(R.id.TravelStopLayout);

        solvedGroup = findViewById(R.id.radioSolved);
        yesRadio = findViewById(R.id.radioYes);
        noRadio = findViewById(R.id.radioNo);

        submitButton = findViewById(R.id.bSubmitServiceForm);
        activeUserButton = findViewById(R.id.imgActiveUserList);

        photoLayout = findViewById(R.id.PhotoLayout);
        photoUploadLayout = findViewById(R.id.PhotoUploadLayout);
        sofNoLayout = findViewById(R.id.SOFNoLayout);
        sofNoContainerLayout = findViewById(R.id.SOFNoContainerLayout);
        worktypeCodeLayout = findViewById(R.id.WorktypecodeLayout);
        spinnerLayout = findViewById(R.id.SpinnerLayout);
        solvedLayout = findViewById(R.id.SolvedLayout);
        activeUserLayout = findViewById(R.id.ActiveUserList);
        actionTitleLayout = findViewById(R.id.ActionTitleLayout);
        actionContainerLayout = findViewById(R.id.ActionContainerLayout);

        addVehicleButton = findViewById(R.id.btn_add_vehicle);
        viewPhotoButton = findViewById(R.id.btn_view_photo);

        // Item order matters: loadServiceForm selects by index 0, 1 and 2 for I, R and C, so this
        // list and that switch have to change together.
        statusSpinner = findViewById(R.id.statusSpinner);
        List<String> statusDropdown = new ArrayList<>();
        statusDropdown.add("In Progress");
        statusDropdown.add("Internal Repair");
        statusDropdown.add("Completed");

        ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>(ServiceForm.this, android.R.layout.simple_spinner_dropdown_item, statusDropdown);
        statusSpinner.setAdapter(dropdownAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // From stage 3 on the form is read-only, so selections, including the programmatic
                // setSelection in loadServiceForm, no longer change status or the layout.
                if (buttonIndex < 3) {
                    Log.i(TAG, "Position : " + position + " | ID : " + id);
                    String selectedItem = parent.getSelectedItem().toString();
                    // Matching is by the visible label, so renaming an entry without changing its
                    // case label leaves status unchanged when that entry is chosen.
                    switch (selectedItem) {
                        case "In Progress":
                            status = "I";
                            // For a job already marked solved (isSolved 1) the question row is
                            // hidden; otherwise it is shown with the stored answer and both
                            // answers selectable again.
                            if (isSolved == 0) {
                                solvedLayout.setVisibility(View.VISIBLE);
                                solvedGroup.setClickable(true);
                                if (intSolved == 1) {
                                    solvedGroup.check(R.id.radioYes);
                                } else {
                                    solvedGroup.check(R.id.radioNo);
                                }
                                noRadio.setClickable(true);
                                noRadio.setEnabled(true);
                            } else if (isSolved == 1) {
                                solvedLayout.setVisibility(View.GONE);
                            }
                            activeUserLayout.setVisibility(View.GONE);
                            break;
                        case "Internal Repair":
                            status = "R";
                            if (isSolved == 0) {
                                solvedLayout.setVisibility(View.VISIBLE);
                                solvedGroup.setClickable(true);
                                if (intSolved == 1) {
                                    solvedGroup.check(R.id.radioYes);
                                } else {
                                    solvedGroup.check(R.id.radioNo);
                                }
                                noRadio.setClickable(true);
                                noRadio.setEnabled(true);
                            } else if (isSolved == 1) {
                                solvedLayout.setVisibility(View.GONE);
                            }
                            // Internal repair is the only status that shows the target user row,
                            // matching the check in onSubmit that a usercode is entered when
                            // status is R.
                            activeUserLayout.setVisibility(View.VISIBLE);
                            break;
                        case "Completed":
                            status = "C";
                            // A completed status forces the answer to yes and disables no; the
                            // check() call also fires the group listener, which sets intSolved to
                            // 1.
                            if (isSolved == 0) {
                                solvedLayout.setVisibility(View.VISIBLE);
                                solvedGroup.check(R.id.radioYes);
                                solvedGroup.setClickable(false);
                                noRadio.setClickable(false);
                                noRadio.setEnabled(false);
                            } else if (isSolved == 1) {
                                solvedLayout.setVisibility(View.GONE);
                            }
                            activeUserLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        solvedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Keeps intSolved in step with the radio group, whether the change comes from a
                // tap or from the check() calls elsewhere in the class.
                switch (i) {
                    case R.id.radioYes:
                        intSolved = 1;
                        break;
                    case R.id.radioNo:
                        intSolved = 0;
                        break;
                }
            }
        });

        worktypeSpinner = findViewById(R.id.worktypeSpinner);
        List<String> worktypeDropdown = new ArrayList<>();
        // Index order must match the worktype switch in loadServiceForm, which maps code 01 to
        // index 0 through code 21 to index 4.
        worktypeDropdown.add(0, "Settle On Site");
        worktypeDropdown.add(1, "Replace Loan Unit");
        worktypeDropdown.add(2, "Send Back Customer Equipment");
        worktypeDropdown.add(3, "Swap Equipment");
        worktypeDropdown.add(4, "Unsolved and to be Continue");

        ArrayAdapter<String> worktypeAdapter = new ArrayAdapter<String>(ServiceForm.this, android.R.layout.simple_spinner_dropdown_item, worktypeDropdown);
        worktypeSpinner.setAdapter(worktypeAdapter);
        worktypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getSelectedItem().toString();

                // Each label maps to the two-digit code sent to the server; a label without a case
                // keeps the previous code.
                switch (selectedItem) {
                    case "Settle On Site":
                        worktypeCode = "01";
                        break;
                    case "Replace Loan Unit":
                        worktypeCode = "06";
                        break;
                    case "Send Back Customer Equipment":
                        worktypeCode = "11";
                        break;
                    case "Swap Equipment":
                        worktypeCode = "16";
                        break;
                    case "Unsolved and to be Continue":
                        worktypeCode = "21";
                        break;
                }
                Log.i(TAG, "Change Worktypecode to " + worktypeCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Dialog helper used for the field warnings, the open-job notices and every confirm step
        // of the submit flow.
        dialogHelper = new ServiceFormDialogs(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        activeUserHelper = new UserListDialog(this);

        // Both launchers are registered here because AndroidX accepts registerForActivityResult
        // only before the activity reaches the STARTED state.
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPhotoResult(result)
        );

        vehicleLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onDriveLogResult(result)
        );

        // Requests a menu rebuild so onCreateOptionsMenu evaluates the stage-dependent camera item
        // and the vehicle items.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locator is rebuilt on every resume so a locator type changed in user settings takes
        // effect the next time the screen is shown.
        locator = new PositionLocator(this, new UserSettings(this).getLocatorType(), false);
        userCode = UserSession.getInstance(this).getUserCode();
        ProgressDialog waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage("Loading");
        // The form is reloaded from the local database on every resume, so coming back from the
        // camera, drive log or photo viewer shows the latest stored stage; without an idno extra
        // nothing is loaded and buttonIndex stays -1.
        if (getIntent().hasExtra("idno")) {
            loadServiceForm(getIntent().getExtras().getString("idno"));
        }
        waitingDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkBluetoothDevice();

        photoGrid = findViewById(R.id.photoGrid);
        // A new list and adapter are built on each start, so the grid is empty until loadPhotos
        // answers for stages 2 to 5.
        photoList = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(this, R.layout.view_photo_grid, photoList);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setExpanded(true);

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PhotoItem item = (PhotoItem) adapterView.getItemAtPosition(i);
                item.getId();
                ImageView imagePhoto = view.findViewById(R.id.imgPhotoBox);
                Intent intent = new Intent(ServiceForm.this, PhotoViewer.class);

                // The tapped thumbnail's screen position and size are passed to PhotoViewer as the
                // left, top, width and height extras.
                int[] screenLocation = new int[2];
                imagePhoto.getLocationOnScreen(screenLocation);

                Log.d(TAG, "ServiceForm Item Click: " + item.getName() + " | " + item.getImageLocation() + " | " + item.getImageDate() + " | " + item.getImageUri().toString());

                // Stage 4 and later count as complete for the viewer and are passed as iscomplete
                // together with the job number.
                boolean itemCompleted = buttonIndex >= 4;
                intent.putExtra("left", screenLocation[0])
                        .putExtra("top", screenLocation[1])
                        .putExtra("width", imagePhoto.getWidth())
                        .putExtra("height", imagePhoto.getHeight())
                        .putExtra("name", item.getName())
                        .putExtra("imgloc", item.getImageLocation())
                        .putExtra("imglocuri", item.getImageUri().toString())
                        .putExtra("from", "sform")
                        .putExtra("imgdate", item.getImageDate())
                        .putExtra("iscomplete", itemCompleted)
                        .putExtra("idno", jobServiceNo);
                startActivity(intent);
            }
        });

        viewPhotoButton.setOnClickListener(view -> {
            openVehiclePhoto(view);
        });

        addVehicleButton.setOnClickListener(view -> {
            showOpenVehicleDialog(view);
        });
    }

    /**
     * Called from the submit button. Only stage 2 has required fields: an empty SOF number, and
     * for status R an empty usercode, are collected into one warning that stops the submit. For
     * example, status R with both fields empty lists SOF No. and Usercode on separate lines.
     */
    public void onSubmit(View view) {
        StringBuilder notice = new StringBuilder("Requires the following field(s) to continue :\n");
        boolean isEmpty = false;

        if (buttonIndex == 2) {
            if (sofNoInput.getText().toString().toUpperCase().equals("") || sofNoInput.getText().toString().isEmpty()) {
                notice.append("SOF No.\n");
                isEmpty = true;
            }
            if (status.equals("R") && targetUserInput.getText().toString().isEmpty()) {
                notice.append("Usercode\n");
                isEmpty = true;
            }
        }

        Log.i(TAG, "String Builder " + notice.capacity() + " " + notice.toString());
        if (!isEmpty) {
            checkPhoneStateThenSubmit();
        } else {
            dialogHelper.showMessage("Warning", notice.toString());
        }
    }

    /**
     * Runs the pre-submit checks inside the READ_PHONE_STATE permission callback; when the grant
     * flag it reads is false it only logs and nothing is sent.
     */
    private void checkPhoneStateThenSubmit() {
        PermissionChecker permissionChecker = new PermissionChecker();
        permissionChecker.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean[] permissionGranted) {
                        if (permissionGranted[5]) {
                            Log.i("INFO_Data", serviceFormNo);
                            // Stages 0 to 3 record a place: with a linked vehicle the drive log
                            // supplies it, otherwise the locator asks for confirmation with the
                            // stage's title and text. Stage 4 and above only confirm and send
                            // without a location.
                            if (buttonIndex < 4) {
                                // The open-job scan at the bottom is skipped for travel-record
                                // forms and for every stage after travel start; those go straight
                                // on, except stage 3 of a travel record, which runs its own scan
                                // first.
                                if (isTravelRecord || buttonIndex > 0) {
                                    // Before a travel record stops travel, every non-travel-record
                                    // form whose travel has started but not stopped is collected.
                                    // A start time that is empty or the placeholder timestamp
                                    // counts as not started, and a stop time that is either counts
                                    // as not stopped. Any match blocks the stop with a notice
                                    // naming the job numbers joined by commas, for example A1, B2.
                                    if (buttonIndex == 3 && isTravelRecord) {
                                        String retrieveJobNo;
                                        StringBuilder noticeArray = new StringBuilder();
                                        // Reads every stored form, not only the one on screen.
                                        Cursor formData = database.getServiceForms();
                                        while (formData.moveToNext()) {
                                            // Math.max turns the -1 that getColumnIndex returns
                                            // for a missing column into 0, so a missing column
                                            // reads column 0 instead of throwing; every cursor
                                            // read in this class uses the same pattern.
                                            retrieveJobNo = formData.getString(Math.max(formData.getColumnIndex("JobServiceNo"), 0));
                                            int isTravelRecord = formData.getInt(Math.max(formData.getColumnIndex("IsTravelRecord"), 0));
                                            String travelStartTime = formData.getString(Math.max(formData.getColumnIndex("TravelStartTime"), 0));
                                            String travelStopTime = formData.getString(Math.max(formData.getColumnIndex("TravelStopTime"), 0));

                                            if (isTravelRecord == 0 && (!travelStartTime.equals("") && !travelStartTime.equals("1900-01-01 00:00:00")) && (travelStopTime.equals("") || travelStopTime.equals("1900-01-01 00:00:00"))) {
                                                if (noticeArray.length() > 0) {
                                                    noticeArray.append(", ");
                                                }
                                                noticeArray.append(retrieveJobNo);
                                            }
                                        }
                                        // Closed before any dialog or navigation so the cursor is
                                        // not left open.
                                        formData.close();

                                        if (noticeArray.length() > 0) {
                                            dialogHelper.showNotice(getString(R.string.attention), getString(R.string.notice_js_form_end, noticeArray.toString()), null);
                                        } else {
                                            // A positive hasVehicle hands over to the drive log
                                            // screen; its result reaches updateServiceForm through
                                            // onDriveLogResult.
                                            if (hasVehicle > 0) {
                                                proceedDriveLog();
                                            } else {
                                                // buildConfirmContent is called once per argument
                                                // and builds the same title and message each time.
                                                locator.requestLocation(buildConfirmContent().get(0),
                                                        buildConfirmContent().get(1),
                                                        false,
                                                        new PositionLocator.LocationResultListener() {
                                                            @Override
                                                            public void onLocationResult(Location loc, boolean isUsingSavedLocation) {
                                                                // Only a result with isUsingSavedLocation true is
                                                                // submitted; a false flag ends this attempt without
                                                                // sending anything.
                                                                if (isUsingSavedLocation)
                                                                    updateServiceForm(loc);
                                                            }
                                                        });
                                            }
                                        }
                                    } else {
                                        if (hasVehicle > 0) {
                                            proceedDriveLog();
                                        } else {
                                            locator.requestLocation(buildConfirmContent().get(0),
                                                    buildConfirmContent().get(1),
                                                    false,
                                                    new PositionLocator.LocationResultListener() {
                                                        @Override
                                                        public void onLocationResult(Location loc, boolean isUsingSavedLocation) {
                                                            if (isUsingSavedLocation)
                                                                updateServiceForm(loc);
                                                        }
                                                    });
                                        }
                                    }
                                } else {
                                    // At travel start on a normal form, the last non-travel-record
                                    // row in the cursor decides. If it is this job the submit goes
                                    // on; otherwise the user must confirm starting while that job
                                    // is named. With no such row retrieveJobNo stays empty, which
                                    // matches only an empty job number view.
                                    String retrieveJobNo = "";
                                    Cursor formData = database.getServiceForms();
                                    while (formData.moveToNext()) {
                                        int isTravelRecord = formData.getInt(Math.max(formData.getColumnIndex("IsTravelRecord"), 0));
                                        if (isTravelRecord == 0) {
                                            retrieveJobNo = formData.getString(Math.max(formData.getColumnIndex("JobServiceNo"), 0));
                                            String serviceFormNo = formData.getString(Math.max(formData.getColumnIndex("ServiceFormNo"), 0));
                                        }
                                    }
                                    formData.close();

                                    if (retrieveJobNo.equals(jobServiceNoView.getText().toString())) {
                                        if (hasVehicle > 0) {
                                            proceedDriveLog();
                                        } else {
                                            locator.requestLocation(buildConfirmContent().get(0),
                                                    buildConfirmContent().get(1),
                                                    false,
                                                    new PositionLocator.LocationResultListener() {
                                                        @Override
                                                        public void onLocationResult(Location loc, boolean isUsingSavedLocation) {
                                                            if (isUsingSavedLocation)
                                                                updateServiceForm(loc);
                                                        }
                                                    });
                                        }
                                    } else {
                                        // Cancel leaves the form unchanged; OK takes the same
                                        // vehicle or locator path as the matching-job branch
                                        // above.
                                        dialogHelper.showConfirmDialog(getString(R.string.attention), getString(R.string.notice_js_form_start, retrieveJobNo), -1,
                                                new ServiceFormDialogs.ConfirmCallback() {
                                                    @Override
                                                    public void onResult(boolean tapOK) {
                                                        if (tapOK) {
                                                            if (hasVehicle > 0) {
                                                                proceedDriveLog();
                                                            } else {
                                                                locator.requestLocation(buildConfirmContent().get(0), buildConfirmContent().get(1), false, new PositionLocator.LocationResultListener() {
                                                                    @Override
                                                                    public void onLocationResult(Location loc, boolean isUsingSavedLocation) {
                                                                        if (isUsingSavedLocation)
                                                                            updateServiceForm(loc);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            } else {
                                // From stage 4 on no location is taken. Passing null is only valid
                                // because updateServiceForm reads no location for stage 4, and
                                // stage 5 takes a new photo instead of sending.
                                dialogHelper.showConfirmDialog(buildConfirmContent().get(0), buildConfirmContent().get(1), -1, new ServiceFormDialogs.ConfirmCallback() {
                                    @Override
                                    public void onResult(boolean tapOK) {
                                        if (tapOK) {
                                            updateServiceForm(null);
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.i(TAG, "Permission denied");
                        }
                    }
                });
    }

    /**
     * Returns the confirm dialog's title at index 0 and its message at index 1 for the current
     * stage. Stages without a case, such as -1, give an empty list, so get(0) throws
     * IndexOutOfBoundsException; callers have to use it only at stages 0 to 5 or 100.
     */
    private ArrayList<String> buildConfirmContent() {
        ArrayList<String> list = new ArrayList<>();

        Log.i(TAG, "btnIndex : " + buttonIndex);
        switch (buttonIndex) {
            case 0:
                list.add(0, "Travel Start");
                list.add(1, "This will record the \"Travel Start\".\nContinue?");
                break;
            case 1:
                list.add(0, "Start Service");
                list.add(1, "This will record the time, indicating that you are ready for service job.\nContinue?");
                break;
            case 2:
                list.add(0, "Stop Service");
                list.add(1, "By stopping the service, you are done fulfilling the service.\nContinue?");
                break;
            case 3:
                list.add(0, "Travel Stop");
                list.add(1, "This will record the \"Travel Stop\" and Upload Photo.\nContinue?");
                break;
            case 4:
                list.add(0, "Submit Form");
                list.add(1, "This will proceed to submitting the form to Helpdesk.\nContinue?");
                break;
            case 100:
                list.add(0, "Attention");
                list.add(1, "By accepting this, This form WILL NOT processing the MILEAGE and you consider this Form will be done at the same place. \nContinue?");
                break;
            case 5:
                list.add(0, "Notice");
                list.add(1, "Reupload Photo?");
                break;
        }
        return list;
    }

    /**
     * Reads the row for a job number into the fields and views, then applies the stage. If the
     * cursor holds several rows the last one wins. With no row the form is treated as already
     * submitted: a toast is shown and the submitting list opens.
     */
    private void loadServiceForm(String serviceNo) {
        Cursor data = database.getServiceFormByJobNo(serviceNo);
        if (data.getCount() > 0) {
            while (data.moveToNext()) {
                serviceFormNo = data.getString(Math.max(data.getColumnIndex("ServiceFormNo"), 0));
                jobServiceNo = data.getString(Math.max(data.getColumnIndex("JobServiceNo"), 0));
                isSolved = data.getInt(Math.max(data.getColumnIndex("IsThisJobSolved"), 0));
                complaint = data.getString(Math.max(data.getColumnIndex("Complaint"), 0));
                serviceDate = data.getString(Math.max(data.getColumnIndex("ServiceDate"), 0));
                travelStartTime = data.getString(Math.max(data.getColumnIndex("TravelStartTime"), 0));
                travelStartLoc = data.getString(Math.max(data.getColumnIndex("TravelStartLoc"), 0));
                travelStartAddress = data.getString(Math.max(data.getColumnIndex("TravelStartAddress"), 0));
                startTime = data.getString(Math.max(data.getColumnIndex("StartTime"), 0));
                startTimeLoc = data.getString(Math.max(data.getColumnIndex("StartTimeLoc"), 0));
                startTimeAddress = data.getString(Math.max(data.getColumnIndex("StartTimeAddress"), 0));
                stopTime = data.getString(Math.max(data.getColumnIndex("StopTime"), 0));
                stopTimeLoc = data.getString(Math.max(data.getColumnIndex("StopTimeLoc"), 0));
                stopTimeAddress = data.getString(Math.max(data.getColumnIndex("StopTimeAddress"), 0));
                travelStopTime = data.getString(Math.max(data.getColumnIndex("TravelStopTime"), 0));
                travelStopLoc = data.getString(Math.max(data.getColumnIndex("TravelStopLoc"), 0));
                travelStopAddress = data.getString(Math.max(data.getColumnIndex("TravelStopTimeAddress"), 0));
                sofNo = data.getString(Math.max(data.getColumnIndex("SOFNo"), 0));
                worktypeCode = data.getString(Math.max(data.getColumnIndex("WorktypeCode"), 0));
                intSolved = data.getInt(Math.max(data.getColumnIndex("Solved"), 0));
                action = data.getString(Math.max(data.getColumnIndex("Action"), 0));
                targetUser = data.getString(Math.max(data.getColumnIndex("TargetUser"), 0));
                buttonIndex = data.getInt(Math.max(data.getColumnIndex("SubmitBehaviour"), 0));
                // Whitespace is stripped so a padded code still matches the I, R, C switch below;
                // a null Status would make replaceAll throw a NullPointerException.
                status = data.getString(Math.max(data.getColumnIndex("Status"), 0)).replaceAll("\\s", "");

                // Flags are stored as integers, and only the value 1 counts as true.
                isUploading = data.getInt(Math.max(data.getColumnIndex("IsUploading"), 0)) == 1;
                isTravelRecord = data.getInt(Math.max(data.getColumnIndex("IsTravelRecord"), 0)) == 1;
                formOrder = data.getInt(Math.max(data.getColumnIndex("FormOrder"), 0));
                hasVehicle = data.getInt(Math.max(data.getColumnIndex("HasVehicle"), 0));
                Log.d("INFO_Service", "Service Form No. : " + serviceFormNo + " | " + isUploading + " | " + intSolved + " | " + isTravelRecord);
            }
            data.close();

            // An empty stored target user falls back to the logged-in user code; either value is
            // shown uppercased.
            targetUserInput.setText(targetUser.equals("") ? userCode.toUpperCase() : targetUser.toUpperCase());

            // Selecting an item lets the status spinner listener re-derive status and the solved
            // and target user rows while the stage is below 3; an unknown code selects In
            // Progress.
            switch (status) {
                case "I":
                    statusSpinner.setSelection(0);
                    Log.i(TAG, "I");
                    break;
                case "R":
                    statusSpinner.setSelection(1);
                    Log.i(TAG, "R");
                    break;
                case "C":
                    statusSpinner.setSelection(2);
                    Log.i(TAG, "C");
                    break;
                default:
                    statusSpinner.setSelection(0);
                    Log.i(TAG, "Unknown");
                    break;
            }

            // An unknown worktype code leaves the spinner selection unchanged.
            switch (worktypeCode) {
                case "01":
                    worktypeSpinner.setSelection(0);
                    break;
                case "06":
                    worktypeSpinner.setSelection(1);
                    break;
                case "11":
                    worktypeSpinner.setSelection(2);
                    break;
                case "16":
                    worktypeSpinner.setSelection(3);
                    break;
                case "21":
                    worktypeSpinner.setSelection(4);
                    break;
            }

            Log.i(TAG, "Problem Solved? " + isSolved);
            // For a job already solved the radio is forced to no and intSolved to 0, so a later
            // stage 2 submit sends 0; otherwise the radio shows the stored answer.
            switch (isSolved) {
                case 0:
                    if (intSolved == 0) {
                        solvedGroup.check(R.id.radioNo);
                    } else if (intSolved == 1) {
                        solvedGroup.check(R.id.radioYes);
                    }
                    break;
                case 1:
                    solvedGroup.check(R.id.radioNo);
                    intSolved = 0;
                    break;
            }

            jobServiceNoView.setText(jobServiceNo);
            informationView.setText(TextFormatter.format(complaint));
            // Shows only the text before the first space, the date part of a date-time value; a
            // value without a space makes indexOf return -1 and substring throw.
            serviceDateView.setText(serviceDate.substring(0, serviceDate.indexOf(" ")));
            // Time fields show only the part after the first space, so a value ending in
            // 08:15:00.000 shows 08:15:00.000; an empty value or the placeholder timestamp leaves
            // the view as it is.
            if (!travelStartTime.isEmpty() && !travelStartTime.equals("1900-01-01 00:00:00.000")) {
                travelStartView.setText(travelStartTime.substring(travelStartTime.indexOf(" ") + 1, travelStartTime.length()));
            }
            if (!startTime.isEmpty() && !startTime.equals("1900-01-01 00:00:00.000")) {
                serviceStartView.setText(startTime.substring(startTime.indexOf(" ") + 1, startTime.length()));
            }
            if (!stopTime.isEmpty() && !stopTime.equals("1900-01-01 00:00:00.000")) {
                serviceStopView.setText(stopTime.substring(stopTime.indexOf(" ") + 1, stopTime.length()));
            }
            if (!travelStopTime.isEmpty() && !travelStopTime.equals("1900-01-01 00:00:00.000")) {
                travelStopView.setText(travelStopTime.substring(travelStopTime.indexOf(" ") + 1, travelStopTime.length()));
            }
            // sofNo and action can come back null from the cursor, so they are copied into the
            // inputs only when present.
            if (sofNo != null) {
                sofNoInput.setText(sofNo);
            }
            if (action != null) {
                actionInput.setText(action);
            }

            // Has to run after the fields are filled, since it reads buttonIndex, isSolved, status
            // and isUploading.
            applyButtonBehaviour();
        } else {
            Toast.makeText(ServiceForm.this, "This Form is already submitted", Toast.LENGTH_LONG).show();
            startActivity(new Intent(ServiceForm.this, ServiceFormSubmittingList.class));
        }
    }

    /**
     * Stages 0 to 3 need a non-null location; a null one throws on getLatitude. Stage 2 also
     * copies the form inputs. Stage 3 submits only after the server lists at least one photo for
     * this form. Stage 5 opens the camera to upload a photo again; other stages return without
     * sending.
     */
    private void updateServiceForm(Location location) {
        Log.i(TAG, "Button Behaviour " + buttonIndex + " " + serviceFormNo + " vehicle no: " + hasVehicle);

        progressDialog.setMessage("Updating Service Form...");
        // Shown before any branch; case 5 and the stage 3 failure path dismiss it here, and
        // submitServiceForm dismisses it when the server and the database answer.
        progressDialog.show();

        ServiceFormData data = new ServiceFormData();
        data.serviceFormNo = serviceFormNo;
        data.jobServiceNo = jobServiceNo;
        // The stage being submitted travels with the data as submitBehaviour, alongside the form
        // and job numbers.
        data.submitBehaviour = buttonIndex;
        data.isTravelRecord = isTravelRecord ? 1 : 0;

        switch (buttonIndex) {
            case 0:
                // Locations are sent as latitude and longitude joined by a comma, for example
                // 12.5,-7.25.
                data.travelStartLoc = location.getLatitude() + "," + location.getLongitude();
                break;
            case 1:
                data.startTimeLoc = location.getLatitude() + "," + location.getLongitude();
                break;
            case 2:
                // Stage 2 is where the editable inputs are sent: SOF number and target user
                // uppercased, action text as typed, plus the solved answer, status and worktype
                // code.
                data.sofNo = sofNoInput.getText().toString().toUpperCase();
                data.action = actionInput.getText().toString();
                data.solved = intSolved;
                data.targetUser = targetUserInput.getText().toString().toUpperCase();
                data.status = status;
                data.worktypeCode = worktypeCode;
                data.stopTimeLoc = location.getLatitude() + "," +location.getLongitude();
                break;
            case 3:
                data.travelStopLoc = location.getLatitude() + "," + location.getLongitude();

                // The travel stop waits for the server's image list, so it is sent only once at
                // least one photo exists for this form; an empty or failed list shows a toast and
                // keeps the stage.
                MediaRequest.getInstance(this).fetchImageList(serviceFormNo, new ImageListCallback() {
                    @Override
                    public void onResult(ArrayList imageList, boolean success) {
                        if (success && (imageList.size() > 0)) {
                            submitServiceForm(data);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.must_upload_images, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });
                // Returns so the submit at the end does not run before the image list answers; the
                // callback sends the data itself.
                return;
            case 4:
                break;
            case 5:
                progressDialog.dismiss();
                // Stage 5 sends no form data here; the new photo goes through onPhotoResult and
                // uploadPhoto instead.
                cameraLauncher.launch(new Intent(this, PhotoActivity.class));
                return;
            default:
                return;
        }

        // Stages 0, 1, 2 and 4 reach this line and send at once.
        submitServiceForm(data);
    }

    /**
     * Sets the button label and reveals each section up to the current stage, locking inputs that
     * were already sent from stage 3 on. Stages 0 and 1 return before loadPhotos, stages 2 to 5
     * end by loading the photo grid, and other values return without changes.
     */
    private void applyButtonBehaviour() {
        switch (buttonIndex) {
            case -1:
            case 0:
                // -1 is written back as 0, so the submit flow and the drive log see travel start
                // as the stage.
                buttonIndex = 0;

                submitButton.setText(R.string.travel_start);
                return;
            case 1:
                submitButton.setText(R.string.service_start);

                travelStartLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                submitButton.setText(R.string.stop_and_submit);

                travelStartLayout.setVisibility(View.VISIBLE);
                startedLayout.setVisibility(View.VISIBLE);
                sofNoLayout.setVisibility(View.VISIBLE);
                sofNoContainerLayout.setVisibility(View.VISIBLE);
                worktypeCodeLayout.setVisibility(View.VISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
                // The solved question is shown only for an unsolved job; for a solved one the
                // fixed problem-solved text replaces it.
                if (isSolved == 0) {
                    solvedLayout.setVisibility(View.VISIBLE);
                    solvedGroup.setVisibility(View.VISIBLE);
                    problemSolvedView.setVisibility(View.GONE);
                } else if (isSolved == 1) {
                    solvedLayout.setVisibility(View.GONE);
                    solvedGroup.setVisibility(View.GONE);
                    problemSolvedView.setVisibility(View.VISIBLE);
                }
                actionTitleLayout.setVisibility(View.VISIBLE);
                actionContainerLayout.setVisibility(View.VISIBLE);
                photoLayout.setVisibility(View.VISIBLE);
                photoUploadLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                submitButton.setText(R.string.travel_stop_and_upload);

                travelStartLayout.setVisibility(View.VISIBLE);
                startedLayout.setVisibility(View.VISIBLE);
                finishedLayout.setVisibility(View.VISIBLE);
                sofNoLayout.setVisibility(View.VISIBLE);
                sofNoContainerLayout.setVisibility(View.VISIBLE);
                // Stage 3 keeps the stage 2 values visible but disabled, since they were already
                // sent with the service stop.
                sofNoInput.setEnabled(false);
                sofNoInput.setClickable(false);
                worktypeCodeLayout.setVisibility(View.VISIBLE);
                worktypeSpinner.setEnabled(false);
                worktypeSpinner.setClickable(false);
                spinnerLayout.setVisibility(View.VISIBLE);
                statusSpinner.setEnabled(false);
                statusSpinner.setClickable(false);
                if (isSolved == 0) {
                    solvedLayout.setVisibility(View.VISIBLE);
                    solvedGroup.setVisibility(View.VISIBLE);
                    problemSolvedView.setVisibility(View.GONE);
                } else if (isSolved == 1) {
                    solvedLayout.setVisibility(View.GONE);
                    solvedGroup.setVisibility(View.GONE);
                    problemSolvedView.setVisibility(View.VISIBLE);
                }
                yesRadio.setEnabled(false);
                yesRadio.setClickable(false);
                noRadio.setEnabled(false);
                noRadio.setClickable(false);
                actionTitleLayout.setVisibility(View.VISIBLE);
                actionContainerLayout.setVisibility(View.VISIBLE);
                actionInput.setEnabled(false);
                actionInput.setClickable(false);
                // The target user row appears only for internal repair and is locked together with
                // the user picker button; the photo sections are shown in both cases.
                if (status.equals("R")) {
                    activeUserLayout.setVisibility(View.VISIBLE);
                    targetUserInput.setEnabled(false);
                    targetUserInput.setClickable(false);
                    activeUserButton.setEnabled(false);
                    photoLayout.setVisibility(View.VISIBLE);
                    photoUploadLayout.setVisibility(View.VISIBLE);
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                    photoUploadLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // Stage 4 additionally reveals the travel stop time; the other sections stay
                // locked as at stage 3.
                submitButton.setText(R.string.complete_form);

                travelStartLayout.setVisibility(View.VISIBLE);
                startedLayout.setVisibility(View.VISIBLE);
                finishedLayout.setVisibility(View.VISIBLE);
                travelStopLayout.setVisibility(View.VISIBLE);
                sofNoLayout.setVisibility(View.VISIBLE);
                sofNoContainerLayout.setVisibility(View.VISIBLE);
                sofNoInput.setEnabled(false);
                sofNoInput.setClickable(false);
                worktypeCodeLayout.setVisibility(View.VISIBLE);
                worktypeSpinner.setEnabled(false);
                worktypeSpinner.setClickable(false);
                spinnerLayout.setVisibility(View.VISIBLE);
                statusSpinner.setEnabled(false);
                statusSpinner.setClickable(false);
                if (isSolved == 0) {
                    solvedLayout.setVisibility(View.VISIBLE);
                    solvedGroup.setVisibility(View.VISIBLE);
                    problemSolvedView.setVisibility(View.GONE);
                } else if (isSolved == 1) {
                    solvedLayout.setVisibility(View.GONE);
                    solvedGroup.setVisibility(View.GONE);
                    problemSolvedView.setVisibility(View.VISIBLE);
                }
                yesRadio.setEnabled(false);
                yesRadio.setClickable(false);
                noRadio.setEnabled(false);
                noRadio.setClickable(false);
                actionTitleLayout.setVisibility(View.VISIBLE);
                actionContainerLayout.setVisibility(View.VISIBLE);
                actionInput.setEnabled(false);
                actionInput.setClickable(false);
                if (status.equals("R")) {
                    activeUserLayout.setVisibility(View.VISIBLE);
                    targetUserInput.setEnabled(false);
                    targetUserInput.setClickable(false);
                    activeUserButton.setClickable(false);
                    activeUserButton.setEnabled(false);
                    photoLayout.setVisibility(View.VISIBLE);
                    photoUploadLayout.setVisibility(View.VISIBLE);
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                    photoUploadLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // Stage 5 shows the SOF, status, action, user and solved sections read-only
                // together with the submit-success text; the time rows and the worktype row are
                // not revealed here.
                submitButton.setText(R.string.upload_photo);

                sofNoLayout.setVisibility(View.VISIBLE);
                sofNoContainerLayout.setVisibility(View.VISIBLE);
                sofNoInput.setEnabled(false);
                sofNoInput.setClickable(false);
                spinnerLayout.setVisibility(View.VISIBLE);
                statusSpinner.setEnabled(false);
                statusSpinner.setClickable(false);
                actionTitleLayout.setVisibility(View.VISIBLE);
                actionContainerLayout.setVisibility(View.VISIBLE);
                actionInput.setEnabled(false);
                actionInput.setClickable(false);
                if (status.equals("R")) {
                    activeUserLayout.setVisibility(View.VISIBLE);
                    targetUserInput.setEnabled(false);
                    targetUserInput.setClickable(false);
                    activeUserButton.setClickable(false);
                    activeUserButton.setEnabled(false);
                }
                if (isSolved == 0) {
                    solvedLayout.setVisibility(View.VISIBLE);
                    solvedGroup.setVisibility(View.VISIBLE);
                    problemSolvedView.setVisibility(View.GONE);
                } else if (isSolved == 1) {
                    solvedLayout.setVisibility(View.GONE);
                    solvedGroup.setVisibility(View.GONE);
                    problemSolvedView.setVisibility(View.VISIBLE);
                }
                yesRadio.setEnabled(false);
                yesRadio.setClickable(false);
                noRadio.setEnabled(false);
                noRadio.setClickable(false);
                photoLayout.setVisibility(View.VISIBLE);
                photoUploadLayout.setVisibility(View.VISIBLE);

                submitSuccessView.setVisibility(View.VISIBLE);
                submitSuccessView.setClickable(false);
                // While isUploading is set the submit button is disabled, so no further photo
                // upload can start from it.
                if (isUploading) {
                    submitButton.setEnabled(false);
                    submitButton.setClickable(false);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                }
                break;
            default:
                return;
        }

        loadPhotos();
    }

    /**
     * Results other than the PhotoActivity success code, including a cancel, are ignored; the uri
     * extra has to be present or Uri.parse receives null.
     */
    private void onPhotoResult(ActivityResult result) {
        // result code sent back by PhotoActivity together with the photo uri
        if (result.getResultCode() == 564) {
            Intent intent = result.getData();
            Bundle extras = intent.getExtras();
            Log.d(TAG, "URI: " + extras.getString("uri"));
            uploadPhoto(Uri.parse(extras.getString("uri")));
        }
    }

    /**
     * The location is read from RecordDriveLogActivity's static lastLocation, not from the result
     * intent; without it the stage is not submitted and only a log line is written.
     */
    private void onDriveLogResult(ActivityResult result) {
        if (result.getResultCode() == RecordDriveLogActivity.RESULT_CODE) {
            if (RecordDriveLogActivity.lastLocation != null) {
                Location loc = RecordDriveLogActivity.lastLocation;
                Log.d(TAG, "Latlong: " + loc.getLatitude() + ", " + loc.getLongitude());
                updateServiceForm(RecordDriveLogActivity.lastLocation);
            } else {
                Log.d(TAG, "Latitude and Longitude is not recorded");
            }
        }
    }

    /**
     * Menu path for linking a vehicle: the id is stored in memory and in the local row, then
     * refreshVehicleStatus switches the menu to view drive. A failed result changes nothing.
     */
    private void onDriverAddedFromMenu(boolean success, boolean isUpdating, int vehicleId) {
        if (success) {
            Log.d(TAG, "Driver is added " + vehicleId);
            hasVehicle = vehicleId;
            database.updateServiceFormVehicle(serviceFormNo, hasVehicle);
            refreshVehicleStatus();
        }
    }

    /**
     * Opens VehiclePhoto for this form, keyed by the service form number under code.
     */
    private void openVehiclePhoto(View view) {
        Intent intent = new Intent(getApplicationContext(), VehiclePhoto.class);
        intent.putExtra("code", serviceFormNo);
        startActivity(intent);
    }

    /**
     * Same handling as the menu path, but for the dialog opened by the inline add vehicle button.
     */
    private void onVehicleAddedFromDialog(boolean success, boolean isUpdating, int vehicleId) {
        if (success) {
            Log.d(TAG, "Driver is added " + vehicleId);
            database.updateServiceFormVehicle(serviceFormNo, vehicleId);
            hasVehicle = vehicleId;
            refreshVehicleStatus();
        }
    }

    /**
     * The dialog receives the service form number as code and reports back through
     * onVehicleAddedFromDialog.
     */
    private void showOpenVehicleDialog(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("code", serviceFormNo);
        VehicleDialog recordVehicle = new VehicleDialog(
                (success, isUpdating, vehicleId) -> onVehicleAddedFromDialog(success, isUpdating, vehicleId)
        );
        recordVehicle.setArguments(bundle);
        recordVehicle.show(getSupportFragmentManager(), "OpenVehicleDialog");
    }

    /**
     * Maps the stage to the drive log record type; -1 counts as travel start, and stages outside
     * -1 to 3 send no record type. The service form number goes as code so the drive log stays
     * tied to this form.
     */
    private void proceedDriveLog() {
        Log.d(TAG, "proceed drive log form");
        Intent intent = new Intent(getApplicationContext(), RecordDriveLogActivity.class);

        switch (buttonIndex) {
            case -1:
            case 0:
                intent.putExtra("recordtype", RecordDriveLogActivity.TRAVEL_START_TYPE);
                break;
            case 1:
                intent.putExtra("recordtype", RecordDriveLogActivity.WORK_START_TYPE);
                break;
            case 2:
                intent.putExtra("recordtype", RecordDriveLogActivity.WORK_STOP_TYPE);
                break;
            case 3:
                intent.putExtra("recordtype", RecordDriveLogActivity.TRAVEL_STOP_TYPE);
                break;
        }

        intent.putExtra("worktype", "serviceform");
        intent.putExtra("code", serviceFormNo);
        vehicleLauncher.launch(intent);
    }

    /**
     * Copies the three text inputs back into the fields and writes the whole form to the local row
     * without waiting for a result. It runs on every pause and after a stage 3 submit, so unsent
     * input survives leaving the screen; the empty string fills the slot between the travel stop
     * address and the SOF number.
     */
    private void saveFormDraft() {
        sofNo = sofNoInput.getText().toString();
        action = actionInput.getText().toString();
        targetUser = targetUserInput.getText().toString();

        ServiceFormData data =
                new ServiceFormData(
                        serviceFormNo, jobServiceNo, complaint, serviceDate, travelStartTime, travelStartLoc,
                        travelStartAddress, startTime, startTimeLoc, startTimeAddress, stopTime, stopTimeLoc,
                        stopTimeAddress, travelStopTime, travelStopLoc, travelStopAddress, "", sofNo, worktypeCode,
                        intSolved, targetUser, status, action, buttonIndex, isUploading ? 1 : 0, isTravelRecord ? 1 : 0);

        database.updateServiceForm(data, null);
    }

    /**
     * Sends the data with the current vehicle id; isUpdating true means the server accepted it.
     * The returned data is then written locally, after which stage 4 and above delete the local
     * row and open the list, while earlier stages reload the form from the database.
     */
    private void submitServiceForm(ServiceFormData formData) {
        Log.d(TAG, formData.travelStartLoc + " | " + formData.startTimeLoc + " | " + formData.stopTimeLoc + " | " + formData.travelStopLoc + " | " + hasVehicle);

        ServerApi.getInstance(this).updateServiceForm(formData, hasVehicle, new ServiceFormCreateCallback() {
            @Override
            public void onResult(ServiceFormData formData, boolean isUpdating, String message) {
                if (isUpdating) {
                    // At stage 3 the draft is saved and the layout re-applied before the local
                    // update; stages 3 and 4 also set the session's logged-in flag.
                    if (buttonIndex == 3) {
                        saveFormDraft();
                        applyButtonBehaviour();
                        UserSession.getInstance(getApplicationContext()).setLoggedIn(true);
                    } else if (buttonIndex == 4) {
                        UserSession.getInstance(getApplicationContext()).setLoggedIn(true);
                    }

                    // The local row is written from the formData handed to this callback, not from
                    // the request object.
                    database.updateServiceForm(formData, new ResultCallback() {
                        @Override
                        public void onResult(String result, boolean success) {
                            Log.i(TAG, "Button Index : " + buttonIndex);
                            if (success) {
                                if (buttonIndex >= 4) {
                                    // The finished form is removed from the local database by job
                                    // number, so reopening it lands in the already-submitted
                                    // branch of loadServiceForm.
                                    database.deleteServiceForm(formData.jobServiceNo);
                                    Toast.makeText(ServiceForm.this, "Form completed", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                    startActivity(new Intent(ServiceForm.this, ServiceFormSubmittingList.class));
                                } else {
                                    // loadServiceForm re-reads buttonIndex from the stored row, so
                                    // the camera check below uses the stage as saved rather than
                                    // the one just submitted.
                                    loadServiceForm(formData.jobServiceNo);
                                    if (buttonIndex == 2 || buttonIndex == 3) {
                                        if (cameraMenuItem != null) {
                                            cameraMenuItem.setVisible(true);
                                        }
                                    } else {
                                        if (cameraMenuItem != null) {
                                            cameraMenuItem.setVisible(false);
                                        }
                                    }

                                    progressDialog.dismiss();
                                }
                            } else {
                                // A local write failure shows the database message, although the
                                // server has already accepted the update.
                                progressDialog.dismiss();
                                dialogHelper.showMessage("Failed", result);
                            }
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    dialogHelper.showMessage("Failed", "Failed to update Service Form\n" + message);
                }
            }
        });
    }

    /**
     * Decodes the uri to a bitmap with Glide, encodes it to text with BitmapEncoder, asks the
     * server for a file name for this form and uploads under that name, then reloads the grid
     * whatever the upload answered.
     */
    private void uploadPhoto(Uri imageUri) {
        progressDialog.setMessage(getString(R.string.uploading_photo));
        progressDialog.show();

        Log.d(TAG, "uploading file: " + imageUri.toString());

        // Glide loads asynchronously; nothing is encoded or uploaded until onResourceReady
        // delivers the bitmap.
        Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Log.d(TAG, "byte count: " + bitmap.getByteCount() + " | height : " + bitmap.getHeight() + " | width : " + bitmap.getWidth());

                        String encodedImage = new BitmapEncoder().encode(bitmap);
                        Log.d(TAG, "string bitmap code: " + encodedImage);

                        // The name check is keyed on serviceFormNo, so a form has to be loaded
                        // before a photo upload can get a name.
                        MediaRequest.getInstance(getApplicationContext()).checkImageName(serviceFormNo, new FileNameCallback() {
                            @Override
                            public void onResult(String fileName, boolean success) {
                                if (success) {
                                    Log.d(TAG, "name to use: " + fileName);
                                    ServerApi.getInstance(getApplicationContext()).uploadPhoto(encodedImage, fileName, new ResultCallback() {
                                        @Override
                                        public void onResult(String response, boolean success) {
                                            Log.d(TAG, "upload result: " + response);
                                            loadPhotos();
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "filename is not good, " + fileName);
                                }

                                // The progress dialog closes when the name check answers, on
                                // success and on failure alike, so the upload itself may still be
                                // running when the dialog disappears.
                                progressDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Needs the menu items assigned by onCreateOptionsMenu. Both inline vehicle buttons are hidden
     * first, and the menu then follows hasVehicle.
     */
    private void refreshVehicleStatus() {
        addVehicleButton.setVisibility(View.GONE);
        viewPhotoButton.setVisibility(View.GONE);

        if (hasVehicle < 0) {
            Log.d(TAG, "System Checking for Driver Status for ServiceForm " + serviceFormNo + "vehicle status: " + hasVehicle + " btnIndex :" + buttonIndex);

            progressDialog.setMessage("Loading Vehicle Status");
            progressDialog.show();

            // The lookup is asynchronous, and the progress dialog stays up until it answers.
            new DriverRequest(getApplicationContext()).getDriverId(serviceFormNo, new DriverRequest.DriverIdCallback() {
                @Override
                public void onResult(boolean success, boolean isUpdating, int vehicleId) {
                    Log.d(TAG, "Check Driver Response " + vehicleId);
                    // A positive id from the server links the vehicle. With none, once the form is
                    // past travel start, 0 is stored so the server is not asked again and no
                    // vehicle can be added; at stage 0 or -1 the add item stays offered.
                    if (vehicleId > 0) {
                        hasVehicle = vehicleId;
                        database.updateServiceFormVehicle(serviceFormNo, hasVehicle);
                        addVehicleMenuItem.setVisible(false);
                        viewDriveMenuItem.setVisible(true);
                    } else {
                        if (buttonIndex > 0) {
                            hasVehicle = 0;
                            database.updateServiceFormVehicle(serviceFormNo, hasVehicle);
                            addVehicleMenuItem.setVisible(false);
                        } else {
                            addVehicleMenuItem.setVisible(true);
                        }
                        viewDriveMenuItem.setVisible(false);
                    }
                    progressDialog.dismiss();
                }
            });

        } else if (hasVehicle == 0) {
            // 0 is the settled no-vehicle state, so neither vehicle menu item is offered.
            addVehicleMenuItem.setVisible(false);
            viewDriveMenuItem.setVisible(false);
        } else {
            addVehicleMenuItem.setVisible(false);
            viewDriveMenuItem.setVisible(true);
        }
    }


    /**
     * Fetches this form's image list and replaces the grid content with it; a failed request
     * leaves the current photos in place.
     */
    private synchronized void loadPhotos() {
        Log.d(TAG, "viewing images for: " + serviceFormNo);

        new MediaRequest(this).fetchImageList(serviceFormNo, new ImageListCallback() {
            @Override
            public void onResult(ArrayList imageList, boolean success) {
                Log.d(TAG, "request done ");

                if (success) {
                    photoList.clear();

                    ArrayList<PhotoItem> itemList = new ArrayList<>();
                    for (MediaItem item : (ArrayList<MediaItem>) imageList) {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setImageUri(item.getUri());
                        photoItem.setImageDate(item.getDate());

                        // file name from the uri string
                        String uriString = item.getUri().toString();
                        // Takes the text after the last slash as the name, so a uri ending in
                        // /images/abc.jpg gives abc.jpg; a uri without a slash keeps its whole
                        // string.
                        photoItem.setName(uriString.substring(uriString.lastIndexOf('/') + 1));
                        itemList.add(photoItem);
                    }
                    // The shared list and the adapter both receive the new items, so the grid and
                    // photoList stay in step.
                    photoList.addAll(itemList);
                    photoAdapter.updateItems(itemList);
                }
            }
        });
    }

    /**
     * Lets the user pick the target user for an internal repair; the pick fills both the
     * targetUser field and the input, which a later draft save or stage 2 submit reads.
     */
    public void onActiveUserClick(View view) {
        activeUserHelper.show(new ActiveUserCallback() {
            @Override
            public void onUserSelected(String userCode) {
                targetUser = userCode;
                targetUserInput.setText(userCode);
            }
        });
    }

    /**
     * Opens the submitting list after the normal back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ServiceForm.this, ServiceFormSubmittingList.class));
    }

    @Override
    protected void onPause() {
        // Saving before super.onPause keeps the inputs in the local row whenever the screen is
        // left, including trips to the camera or the drive log, which reload the row on resume.
        saveFormDraft();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_form, menu); //Menu Resource, Menu

        cameraMenuItem = menu.findItem(R.id.action_camera);
        addVehicleMenuItem = menu.findItem(R.id.action_add_vehicle);
        viewDriveMenuItem = menu.findItem(R.id.action_view_drive);

        // The camera item is offered only at stages 2 and 3.
        if (buttonIndex == 2 || buttonIndex == 3)
            cameraMenuItem.setVisible(true);
        else
            cameraMenuItem.setVisible(false);

        // Defaults that refreshVehicleStatus then corrects, possibly after a server lookup.
        addVehicleMenuItem.setVisible(false);
        viewDriveMenuItem.setVisible(true);

        refreshVehicleStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_check_location) {
            locator.startLocating(this);
        }

        if (id == R.id.action_camera) {
            cameraLauncher.launch(new Intent(this, PhotoActivity.class));
            Log.i(TAG, "Testing end take image");
        }

        if (id == R.id.action_add_vehicle) {
            // A vehicle can be added only before travel start is recorded; after that the item
            // shows a toast and hides itself.
            if (buttonIndex <= 0) {
                Bundle bundle = new Bundle();
                bundle.putString("code", serviceFormNo);
                VehicleDialog recordVehicle = new VehicleDialog(
                        (success, isUpdating, vehicleId) -> onDriverAddedFromMenu(success, isUpdating, vehicleId)
                );
                recordVehicle.setArguments(bundle);
                recordVehicle.show(getSupportFragmentManager(), "OpenVehicleDialog");
            } else {
                Toast.makeText(getApplicationContext(), R.string.cant_add_vehicle, Toast.LENGTH_SHORT).show();
                addVehicleMenuItem.setVisible(false);
            }

            return true;
        }

        // Opens TravelActivity for this form's drive log, keyed by the service form number under
        // code.
        if (id == R.id.action_view_drive) {
            Intent intent = new Intent(getApplicationContext(), TravelActivity.class);
            intent.putExtra("code", serviceFormNo);
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on back opens the main menu, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainMenu.class));
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes the database helper created in onCreate before the activity goes away.
        if (database != null) {
            database.close();
        }

        super.onDestroy();
    }
}
