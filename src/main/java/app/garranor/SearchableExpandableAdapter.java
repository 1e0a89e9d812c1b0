/*
 * Drives a non-cancelable dialog built around an expandable list, a search view and, for the
 * "GarraNor" list type only, a user code row. The constructor builds the whole dialog once, wiring
 * listeners and registering itself as the base adapter's status listener. After that, showItems
 * loads a given list and shows the dialog. Search text is passed to the base class's filter, and
 * its callback restores the list view. A user code, typed or picked from the user list dialog, is
 * sent through loadGarraNor to the API client. The fetch result replaces the adapter data and
 * switches the view between the list and a reload prompt. A successful status reported through
 * onResult closes the dialog.
 */
package app.garranor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import callback.ActionCallback;
import callback.ActiveUserCallback;
import callback.ListCallback;

import java.util.ArrayList;

import app.core.ApiClient;
import app.core.UserSession;

import my.com.ne.jobdeskapps.R;

public class SearchableExpandableAdapter extends BrowseAdapter implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, BrowseAdapter.StatusListener {
    /**
     * Position of the last expanded group. It starts at -1, meaning none, and the expand listener
     * uses it to collapse the previous group.
     */
    private int selectedGroup = -1;
    ArrayList items;
    ExpandableListView expandableListView;
    SearchView searchView;
    ProgressBar reloadProgressBar;
    UserListDialog activeUserPicker;
    LinearLayout userCodeLayout;
    EditText userCodeEdit;
    TextView clickToReloadText;
    String listType;
    String title;
    LayoutInflater dialogInflater;
    View rootView;
    LinearLayout loadingLayout;
    Button reloadButton;
    AlertDialog.Builder dialogBuilder;
    ApiClient apiClient;
    ProgressDialog progressDialog;
    ImageButton searchButton;
    Dialog dialog;

    public SearchableExpandableAdapter(Activity activity, ArrayList items, String title, String listType) {
        super(activity, items, listType);
        this.title = title;
        this.listType = listType;
        this.items = items;
        this.dialogInflater = LayoutInflater.from(activity);
        progressDialog = new ProgressDialog(activity);
        apiClient = new ApiClient(activity);
        // Routes the base adapter's status reports to onResult, which is the only code path here
        // that dismisses the dialog on success.
        setStatusListener(this);
        activeUserPicker = new UserListDialog(activity);
        loadingLayout = new LinearLayout(activity);
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        // Back presses and outside touches cannot close the dialog, so the Cancel button and a
        // successful onResult are the only ways to dismiss it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        // The layout is inflated with no parent because it becomes the dialog's content view
        // further down.
        this.rootView = this.dialogInflater.inflate(R.layout.layout_expandlistview, null);
        reloadProgressBar = (ProgressBar) this.rootView.findViewById(R.id.reloadProgressBar);
        userCodeLayout = (LinearLayout) this.rootView.findViewById(R.id.UserCodeLayout);
        userCodeEdit = (EditText) this.rootView.findViewById(R.id.etUserCode);
        userCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The reload button is only offered while a user code is entered
                if (userCodeEdit.getText().toString().equals("")) {
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.GONE);
                } else {
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clickToReloadText = (TextView) this.rootView.findViewById(R.id.tvClick2Reload);
        // Tapping the reload prompt retries with whatever code is currently in the field. A failed
        // fetch shows the reload button again.
        clickToReloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tvClick2Reload) {
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.GONE);
                    loadGarraNor(SearchableExpandableAdapter.this.userCodeEdit.getText().toString());
                }
            }
        });
        reloadButton = (Button) this.rootView.findViewById(R.id.btnReload);
        // Starts hidden. The text watcher shows it once the code field is non-empty, and the
        // failure branch of loadGarraNor shows it too.
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btnReload) {
                    loadGarraNor(SearchableExpandableAdapter.this.userCodeEdit.getText().toString());
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.GONE);
                }
            }
        });
        searchButton = (ImageButton) this.rootView.findViewById(R.id.imgSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.imgSearch) {
                    SearchableExpandableAdapter.this.activeUserPicker.show(new ActiveUserCallback() {
                        @Override
                        public void onUserSelected(String userCode) {
                            SearchableExpandableAdapter.this.reloadButton.setVisibility(View.GONE);
                            // setText fires the text watcher at once, so a non-empty code makes
                            // the reload button visible again right after it was hidden. The field
                            // shows the code upper-cased, but the fetch receives the code exactly
                            // as the picker returned it.
                            SearchableExpandableAdapter.this.userCodeEdit.setText(userCode.toUpperCase());
                            loadGarraNor(userCode);
                        }
                    });
                }

            }


        });
        searchView = (SearchView) this.rootView.findViewById(R.id.sView);
        expandableListView = (ExpandableListView) this.rootView.findViewById(R.id.expandableListView);
        expandableListView.setAdapter(this);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keep only one group expanded at a time
                if (selectedGroup != -1 && groupPosition != selectedGroup) {
                    expandableListView.collapseGroup(SearchableExpandableAdapter.this.selectedGroup);
                }
                // This is recorded even when the same group is expanded again, so selectedGroup
                // always names the group expanded most recently.
                SearchableExpandableAdapter.this.selectedGroup = groupPosition;
            }

        });
        dialogBuilder.setView(this.rootView);
        // The dialog is created only after setView, so every listener wired above belongs to the
        // single dialog instance reused by showItems.
        dialog = dialogBuilder.create();
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Only the "GarraNor" type shows the user code row. loadGarraNor also does nothing for
        // other types.
        if (!listType.equals("GarraNor")) {
            userCodeLayout.setVisibility(View.GONE);
        } else {
            userCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.dialog.dismiss();
        }

    }

    public void loadGarraNor(String userCode) {
        // Returns before touching any view for other list types, so their layout never changes
        // through this method.
        String type = this.listType;
        if (!type.equals("GarraNor")) {
            return;
        }
        this.expandableListView.setVisibility(View.GONE);
        this.clickToReloadText.setVisibility(View.GONE);
        this.reloadProgressBar.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        // The user code is carried in the record's mobile field as the query for the "GarraNor"
        // fetch.
        ProfileRecord build = new ProfileRecord();
        build.setMobile(userCode);
        this.apiClient.fetchBrowser(build, "GarraNor", new ListCallback() {
            @Override
            public void onResult(boolean success, String message, ArrayList list) {
                // Any result other than success with the exact message "Success" counts as a
                // failure. For example, success true with message "OK" still shows the reload
                // prompt. Both branches pass the returned list to updateData.
                if (!success || !message.equals("Success")) {
                    SearchableExpandableAdapter.this.updateData(list);
                    SearchableExpandableAdapter.this.expandableListView.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.clickToReloadText.setVisibility(View.VISIBLE);
                    SearchableExpandableAdapter.this.reloadProgressBar.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.loadingLayout.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.VISIBLE);
                } else {
                    SearchableExpandableAdapter.this.updateData(list);
                    SearchableExpandableAdapter.this.expandableListView.setVisibility(View.VISIBLE);
                    SearchableExpandableAdapter.this.clickToReloadText.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.reloadProgressBar.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.loadingLayout.setVisibility(View.GONE);
                    SearchableExpandableAdapter.this.reloadButton.setVisibility(View.GONE);
                }
                // Runs after either branch, so the list view redraws with whatever data updateData
                // stored.
                SearchableExpandableAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * For "GarraNor" the field is prefilled from the session, which shows the reload button.
     * Items are not fetched here; the list passed in is shown as is.
     */
    public void showItems(ArrayList list) {
        this.reloadProgressBar.setVisibility(View.GONE);
        boolean garraNor = this.listType.equals("GarraNor");
        updateData(list);
        if (garraNor) {
            // Setting the field triggers the text watcher, which reveals the reload button when
            // the session code is non-empty.
            this.userCodeEdit.setText(UserSession.getInstance(activity).getUserCode().toUpperCase());
        }
        this.dialog.show();
    }

    @Override
    public boolean onClose() {
        // Filtering with an empty query resets the list. Returning false lets the SearchView carry
        // out its default close behaviour.
        filter("", new ActionCallback() {
            @Override
            public void onComplete(boolean success) {
                SearchableExpandableAdapter.this.reloadProgressBar.setVisibility(View.GONE);
                SearchableExpandableAdapter.this.expandableListView.setVisibility(View.VISIBLE);
            }
        });
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The list stays visible and no spinner shows while typing, because a filter runs on every
        // change.
        this.reloadProgressBar.setVisibility(View.GONE);
        this.expandableListView.setVisibility(View.VISIBLE);
        filter(query, new ActionCallback() {
            @Override
            public void onComplete(boolean success) {
                SearchableExpandableAdapter.this.reloadProgressBar.setVisibility(View.GONE);
                SearchableExpandableAdapter.this.expandableListView.setVisibility(View.VISIBLE);
            }
        });
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // On submit the list is hidden behind the spinner until the filter callback restores it.
        // Returning false leaves the SearchView's default submit handling in place.
        this.reloadProgressBar.setVisibility(View.VISIBLE);
        this.expandableListView.setVisibility(View.GONE);
        filter(query, new ActionCallback() {
            @Override
            public void onComplete(boolean success) {
                SearchableExpandableAdapter.this.reloadProgressBar.setVisibility(View.GONE);
                SearchableExpandableAdapter.this.expandableListView.setVisibility(View.VISIBLE);
            }
        });
        return false;
    }
}
