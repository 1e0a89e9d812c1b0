/*
 * Shows a trip's notes in a pull-to-refresh list and lets the user open a note or add a new one.
 * onCreate reads the trip code, creates the adapter and repository, registers the add-note result
 * launcher and sets the note click listener. onCreateView attaches the adapter, wires the add
 * button and the swipe gesture, and starts the first load. A load replaces the whole list. A
 * submitted note is appended without reloading.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tordario.jobdeskapps.activity.ui.travel.AddTravelNoteActivity;
import com.tordario.jobdeskapps.activity.ui.travel.ViewTravelNoteActivity;

import java.util.List;

import app.databinding.FragmentDriveNoteBinding;
import app.model.CampaignStats;
import app.request.DriverNoteRequest;
import my.com.ne.jobdeskapps.R;

public class DriveNoteFragment extends Fragment {

    DriveNoteViewModel viewModel;
    String code;
    FragmentDriveNoteBinding binding;
    NoteListAdapter adapter;
    DriverNoteRequest repository;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    ActivityResultLauncher<Intent> addNoteLauncher;

    /**
     * The spinner is turned on only when it is not already running, which covers both a swipe,
     * where it is already on, and a programmatic load. The request is keyed by the trip code.
     */
    private void loadNotes() {
        if (this.refreshLayout != null && !this.refreshLayout.isRefreshing())
            this.refreshLayout.setRefreshing(true);

        Log.d("DriveNoteFragment", "Get notes " + code);
        this.repository.getNotes(this.code, (notes, refresh, errorMessage) -> {
            this.onNotesLoaded(notes, refresh, errorMessage);
        });
    }

    /**
     * The refresh flag and errorMessage are ignored, and the returned list replaces the adapter's
     * list; a null list makes the adapter report zero items. The spinner is stopped afterwards.
     */
    private void onNotesLoaded(List notes, boolean refresh, String errorMessage) {
        this.adapter.setNotes(notes);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    private void onAddNoteResult(ActivityResult result) {
        // A note is appended only for SUBMIT_RESULT_CODE. The note comes from
        // AddTravelNoteActivity.getCachedNote, not from the result.
        if (result.getResultCode() == AddTravelNoteActivity.SUBMIT_RESULT_CODE) {
            CampaignStats note = AddTravelNoteActivity.getCachedNote();
            this.adapter.addNote(note);
        }
    }

    /**
     * position is not used; the extras map getClicks to "id", getViews to "driver_id", getCost to
     * "value", getCampaignName to "note", getCampaignId to "url" and getCurrency to "created_at".
     */
    private void openNoteDetail(Integer position, CampaignStats note) {
        Intent detailActivity = new Intent(this.requireActivity(), ViewTravelNoteActivity.class);
        detailActivity.putExtra("id", note.getClicks());
        detailActivity.putExtra("driver_id",note.getViews());
        detailActivity.putExtra("value", note.getCost());
        detailActivity.putExtra("note", note.getCampaignName());
        detailActivity.putExtra("url", note.getCampaignId());
        detailActivity.putExtra("created_at", note.getCurrency());
        this.startActivity(detailActivity);
    }

    private void openAddNote(View view) {
        Intent detailActivity = new Intent(this.requireContext(), AddTravelNoteActivity.class);
        // Forwards the trip code read in onCreate.
        detailActivity.putExtra("code", code);
        this.addNoteLauncher.launch(detailActivity);
    }

    /**
     * Stores the tab index under "section_number"; this fragment does not read it back.
     */
    public static DriveNoteFragment newInstance(int index) {
        DriveNoteFragment fragment = new DriveNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.binding = FragmentDriveNoteBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        final FloatingActionButton btnOpenNote = root.findViewById(R.id.fabAddNote);
        RecyclerView rvNote = root.findViewById(R.id.rvNoteList);
        // Kept in a field so loadNotes and onNotesLoaded can toggle the spinner; their null checks
        // cover calls made while no view exists.
        this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srlnotes);

        this.recyclerView = rvNote;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.requireContext()));

        btnOpenNote.setOnClickListener((View editView) -> openAddNote(editView));
        this.refreshLayout.setOnRefreshListener(() -> this.loadNotes());

        // Runs on every view creation, so the list is refetched when the tab's view is rebuilt.
        loadNotes();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(DriveNoteViewModel.class);
        adapter = new NoteListAdapter();
        repository = new DriverNoteRequest(this.requireContext());
        code = this.requireActivity().getIntent().getStringExtra("code");
        // registerForActivityResult has to be called before the fragment is started, so it is done
        // here rather than in the click handler.
        this.addNoteLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> onAddNoteResult(result));
        // The adapter outlives the view, so the click listener is set once here and stays in place
        // across view recreation.
        this.adapter.setOnNoteClickListener((Integer position,CampaignStats note) -> openNoteDetail(position,note));
    }

}
