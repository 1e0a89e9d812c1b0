/*
 * Shows ListItemRecord entries in a RecyclerView, one inflated row per entry. The adapter holds
 * the caller's list directly, binds each row through bindItem, and each row forwards taps to the
 * shared ItemClickListener.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import my.com.ne.jobdeskapps.R;

import app.model.ListItemRecord;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * Raw list used as given; clear and addItems change it in place, so it must be mutable.
     */
    List items = Collections.emptyList();
    ItemClickListener listener;

    public SearchAdapter(List items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int i) {
        bindItem(holder, i);
    }

    public void clear() {
        items.clear();
    }

    public void bindItem(SearchViewHolder searchViewHolder, int i) {
        // The cast requires every element to be a ListItemRecord, otherwise a ClassCastException
        // is thrown when the row binds.
        searchViewHolder.bind((ListItemRecord) items.get(i), listener);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SearchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_search_listview, viewGroup, false));
    }

    public void addItems(List list) {
        items.addAll(list);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView thirdTextView;

        public SearchViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tvSearchItems);
            this.subtitleView = view.findViewById(R.id.textView53);
            this.thirdTextView = view.findViewById(R.id.textView54);
        }

        public void bind(ListItemRecord listItemRecord, ItemClickListener itemClickListener) {
            this.titleView.setText(listItemRecord.getLabel());
            this.subtitleView.setText(listItemRecord.getDetail());
            // Hidden on every bind, so the third text view never shows in this list.
            this.thirdTextView.setVisibility(View.GONE);
            // A new listener is set on each bind, replacing the one from the row's previous
            // record.
            this.itemView.setOnClickListener(view -> itemClickListener.onItemClick(listItemRecord));
        }
    }
}
