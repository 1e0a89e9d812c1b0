package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.CampaignStats;
import my.com.ne.jobdeskapps.R;

/**
 * Adapter for the list of travel notes.
 */
public class NoteListAdapter extends RecyclerView.Adapter {
    /**
     * Null until setNotes or addNote. getItemCount treats null as an empty list.
     */
    List notes;
    /**
     * Interface for receiving click events from cells
     */
    interface OnNoteClickListener {
        /**
         * Called when the user clicks on a note
         *
         * @param position The adapter position of the note view that was clicked
         * @param note The note that was clicked
         */
        void onNoteClick(Integer position, CampaignStats note);
    }

    private OnNoteClickListener listener;

    /**
     * Item click listener
     *
     * @param position The adapter position of the note view that was clicked
     * @param view The view that was clicked
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            // The position is the one captured when the row was bound.
            listener.onNoteClick(position, (CampaignStats) this.notes.get(position));
        }
    }

    /**
     * Replaces the notes shown by the list.
     */
    public void setNotes(List notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    public void setOnNoteClickListener(OnNoteClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.notes != null ? this.notes.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is getClicks, the same value openNoteDetail sends as the note id.
        return ((CampaignStats) this.notes.get(position)).getClicks();
    }

    @Override
    public NoteListAdapter.NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_detail, parent, false);
        return new NoteListAdapter.NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItems, int position) {
        NoteListAdapter.NoteViewHolder holder = (NoteListAdapter.NoteViewHolder) holderItems;
        this.bindNote(holder, position);
    }

    public void addNote(CampaignStats note) {
        int notePosition;
        // The list is created on the first add, so adding works without a prior setNotes.
        if (notes == null) {
            notePosition = 0;
            notes = new ArrayList();
        } else {
            // Insert at the next position index
            notePosition = notes.size();
        }

        // This appends to the list passed to setNotes, so the caller's list grows too.
        notes.add(note);
        // Notify observers changes at position
        notifyItemInserted(notePosition);
    }

    public void bindNote(NoteListAdapter.NoteViewHolder holder, int position) {
        // Binding is skipped entirely while the list is empty.
        if (getItemCount() > 0) {
            Log.d("NoteListAdapter","Position "+position+"| Note: " + ((CampaignStats)notes.get(position)).getCampaignName()+  "| Value: " +((CampaignStats)notes.get(position)).getCost());
            holder.bind(((CampaignStats)notes.get(position)).getCampaignName(), String.valueOf(((CampaignStats)notes.get(position)).getCost()),((CampaignStats)notes.get(position)).getCurrency());
            // The click handler keeps the position this row had at bind time.
            holder.itemView.setOnClickListener((View view) -> onItemClick(position,view));
        }
    }

    static class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView noteText, valueText, timeText;
        public NoteViewHolder(View itemView) {
            super(itemView);
            this.noteText = itemView.findViewById(R.id.tvNote);
            this.valueText = itemView.findViewById(R.id.tvValue);
            this.timeText = itemView.findViewById(R.id.tvTime);
        }

        /**
         * The value is shown with an "RM " prefix. A cost of 12.5 appears as "RM 12.5".
         */
        public void bind(String note, String value, String time) {
            this.noteText.setText(note);
            value = "RM " + value;
            this.valueText.setText(value);
            this.timeText.setText(time);
        }
    }
}
