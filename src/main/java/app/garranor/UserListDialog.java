/*
 * Shows a searchable list of active users and reports the tapped user's code to a caller. The
 * constructor wires the view, adapter and search listeners once. show fetches users through
 * ServerApi behind a progress dialog and, on success, passes them to UserListAdapter.setUsers
 * before showing the dialog. Text typed in the search box goes through the three listener methods
 * into the adapter's filter, and tapping a row passes the upper-cased code to the current callback
 * and dismisses the dialog.
 */
package app.garranor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import callback.ActiveUserCallback;
import callback.ActiveUsersCallback;
import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

/**
 * Builds the active-user picker once in the constructor. show reloads the list and shows the same
 * dialog again on each call.
 */
public class UserListDialog implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    Context context;
    LayoutInflater inflater;
    AlertDialog.Builder dialogBuilder;
    Dialog dialog;
    View rootView;
    ArrayList users;
    ListView listView;
    TextView selectedCode;
    UserListAdapter adapter;
    ActiveUserCallback listener;
    ProgressDialog progressDialog;
    SearchView searchView;

    public UserListDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Active Users");
        // With cancelable off, back presses and taps outside do not close the dialog; only the
        // Cancel button or a row tap closes it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        progressDialog = new ProgressDialog(context);
        rootView = inflater.inflate(R.layout.layout_user_list, null);
        users = new ArrayList();
        searchView = rootView.findViewById(R.id.searchUser);
        listView = (ListView) rootView.findViewById(R.id.ActiveListView);
        // The adapter starts empty. Rows only arrive through setUsers in show.
        adapter = new UserListAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is read from the tapped row's own text view rather than from the list
                // data, so it is whatever getView last placed there.
                selectedCode = (TextView) view.findViewById(R.id.ActionUserCode);
                // listener is assigned in show, which is the only place the dialog is shown, so
                // it is set before any row can be tapped.
                listener.onUserSelected(selectedCode.getText().toString().toUpperCase());
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(rootView);
        dialog = dialogBuilder.create();
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    public void show(ActiveUserCallback callback) {
        listener = callback;
        // Clearing the query without submitting it means a reopened dialog starts with an empty
        // search box instead of the previous text.
        searchView.setQuery("", false);
        progressDialog.setMessage("Getting Active Users...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ServerApi.getInstance(context).getActiveUsers(new ActiveUsersCallback() {
            @Override
            public void onResult(ArrayList result, boolean status) {
                // On failure the dialog is never shown and only a short toast appears; the
                // progress dialog is dismissed in both branches.
                if (status) {
                    adapter.setUsers(result);
                    dialog.show();
                } else
                    Toast.makeText(context, "Failed to get Active Users", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onClose() {
        adapter.filter("");
        // Returning false lets SearchView also run its default close handling after the list has
        // been reset to every user.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.filter(query);
        return false;
    }

}
