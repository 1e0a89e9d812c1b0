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

import c.a_2;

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

    c.c_2 addNoteLauncher;

    private void loadNotes() {
        if (this.refreshLayout != null && !this.refreshLayout.l())
            this.refreshLayout.setRefreshing(true);

        Log.d("DriveNoteFragment", "Get notes " + code);
        this.repository.getNotes(this.code, (notes, refresh, errorMessage) -> {
            this.onNotesLoaded(notes, refresh, errorMessage);
        });
    }

    /**
     * The loaded list replaces the adapter's list completely, including any notes added locally.
     */
    private void onNotesLoaded(List notes, boolean refresh, String errorMessage) {
        this.adapter.setNotes(notes);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    private void onAddNoteResult(a_2 result) {
        // A note is appended only for NOTE_ADDED_RESULT. The note comes from
        // AddTravelNoteActivity.getAddedNote, not from the result.
        if (result.d() == AddTravelNoteActivity.NOTE_ADDED_RESULT) {
            CampaignStats note = AddTravelNoteActivity.getAddedNote();
            this.adapter.addNote(note);
        }
    }

    /**
     * created_at carries getCurrency, url carries getCampaignId, and id carries getClicks, the
     * same value NoteListAdapter uses as the item id.
     */
    private void openNoteDetail(Integer position, CampaignStats note) {
        Intent detailActivity = new Intent(this.B1(), ViewTravelNoteActivity.class);
        detailActivity.putExtra("id", note.getClicks());
        detailActivity.putExtra("driver_id",note.getViews());
        detailActivity.putExtra("value", note.getCost());
        detailActivity.putExtra("note", note.getCampaignName());
        detailActivity.putExtra("url", note.getCampaignId());
        detailActivity.putExtra("created_at", note.getCurrency());
        this.startActivity(detailActivity);
    }

    private void openAddNote(View view) {
        Intent detailActivity = new Intent(this.C1(), AddTravelNoteActivity.class);
        // Forwards the trip code read in z0.
        detailActivity.putExtra("code", code);
        this.addNoteLauncher.a(detailActivity);
    }

    public static DriveNoteFragment newInstance(int index) {
        DriveNoteFragment fragment = new DriveNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.I1(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.binding = FragmentDriveNoteBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        final FloatingActionButton btnOpenNote = (com.google.android.material.floatingactionbutton.FloatingActionButton) root.findViewById(R.id.fabAddNote);
        RecyclerView rvNote = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.rvNoteList);
        this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srlnotes);

        this.recyclerView = rvNote;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.C1()));

        btnOpenNote.setOnClickListener((View editView) -> openAddNote(editView));
        // Pull to refresh and the first load share one path, so both replace the whole list.
        this.refreshLayout.setOnRefreshListener(() -> this.loadNotes());

        loadNotes();
        return root;
    }

    @Override
    public void z0(Bundle savedInstanceState) {
        super.z0(savedInstanceState);
        this.viewModel = (DriveNoteViewModel) ((ViewModelProvider) (new ViewModelProvider(this))).get(DriveNoteViewModel.class);
        adapter = new NoteListAdapter();
        repository = new DriverNoteRequest(this.C1());
        code = this.B1().getIntent().getStringExtra("code");
        // Registered together with the adapter listener. openAddNote launches through it.
        this.addNoteLauncher = this.z1(new d.c_2(), (a_2 result) -> onAddNoteResult(result));
        this.adapter.setOnNoteClickListener((Integer position,CampaignStats note) -> openNoteDetail(position,note));
    }

}
