/*
 * Shows one PromoListing as four fixed rows and reports a tapped row to an ActionListener with a
 * status code. setLog swaps in the record and refreshes all rows. bindItem fills each row from a
 * pair of PromoListing fields, one used as the time and one as the address, and attaches that
 * row's click handler. The listener must be set before any row is tapped, since the handlers call
 * it without a null check.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PromoListing;

import my.com.ne.jobdeskapps.R;

public class LogListAdapter extends RecyclerView.Adapter {
    PromoListing log;
    ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * log must not be null, because its SKU is read for the debug line before it is stored.
     */
    public void setLog (PromoListing log) {
        Log.d("LogListAdapter", "Data added " + log.getSku());
        this.log = log;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is four even before setLog, so rows exist with no record; bindItem then leaves
        // them as inflated.
        return 4;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_log_detail, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LogViewHolder) holder, position);
    }

    /**
     * Each handler reports the whole record with its row's code: TS travel start, TX travel stop,
     * WS work start, WX work stop.
     */
    private void onTravelStartClick (View v) {
        listener.onAction(log, "TS");
    }

    private void onTravelStopClick (View v) {
        listener.onAction(log, "TX");
    }

    private void onWorkStartClick (View v) {
        listener.onAction(log, "WS");
    }

    private void onWorkStopClick (View v) {
        listener.onAction(log, "WX");
    }

    // Rows whose timestamp is still the epoch placeholder are hidden
    public void bindItem(LogViewHolder holder, int position) {
        if (log != null) {
            switch (position) {
                case 0: {
                    // Both spellings, with and without milliseconds, count as the placeholder;
                    // each field must be non-null because equals is called on it.
                    if (!log.getOrigin().equals("1970-01-01 00:00:00.000") && !log.getOrigin().equals("1970-01-01 00:00:00") ) {
                        holder.itemView.setOnClickListener(this::onTravelStartClick);
                        holder.setHidden(false);
                        holder.bind("Travel Start", log.getRegion(), log.getOrigin());
                    } else {
                        holder.setHidden(true);
                    }

                    break;
                }
                case 1: {
                    if (!log.getStyle().equals("1970-01-01 00:00:00.000") && !log.getStyle().equals("1970-01-01 00:00:00") ) {
                        holder.itemView.setOnClickListener(this::onWorkStartClick);
                        holder.setHidden(false);
                        holder.bind("Work Start", log.getMaterial(), log.getStyle());
                    } else {
                        holder.setHidden(true);
                    }

                    break;
                }
                case 2: {
                    if (!log.getDescription().equals("1970-01-01 00:00:00.000") && !log.getDescription().equals("1970-01-01 00:00:00")) {
                        holder.itemView.setOnClickListener(this::onWorkStopClick);
                        holder.setHidden(false);
                        holder.bind("Work Stop", log.getTitle(), log.getDescription());
                    } else {
                        holder.setHidden(true);
                    }

                    break;
                }

                // Travel Stop sits last, after the two work rows, and takes its time from
                // getLinkUrl and its address from getCategory.
                case 3: {
                    if (!log.getLinkUrl().equals("1970-01-01 00:00:00.000") && !log.getLinkUrl().equals("1970-01-01 00:00:00") ) {
                        holder.itemView.setOnClickListener(this::onTravelStopClick);
                        holder.setHidden(false);
                        holder.bind("Travel Stop", log.getCategory(), log.getLinkUrl());
                    } else {
                        holder.setHidden(true);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Receives the shown record and one of the four row codes.
     */
    interface ActionListener {
        public void onAction(PromoListing log, String status);
    }

    static class LogViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set to the same view the superclass holds, so setHidden acts on the whole row.
         */
        View itemView;
        TextView stateText, addressText, timeText;

        public LogViewHolder(View itemView) {
            super(itemView);

            stateText = itemView.findViewById(R.id.tvLogState);
            addressText = itemView.findViewById(R.id.tvAddress);
            timeText = itemView.findViewById(R.id.tvTime);

            this.itemView = itemView;
        }

        public void bind(String state, String address, String time) {
            stateText.setText(state);
            addressText.setText(address);
            timeText.setText(time);
        }

        /**
         * GONE takes the row out of layout, where INVISIBLE would keep its space.
         */
        public void setHidden(boolean state) {
            if (state) {
                this.itemView.setVisibility(View.GONE);
            } else {
                this.itemView.setVisibility(View.VISIBLE);
            }
        }
    }
}
