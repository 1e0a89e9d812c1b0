/*
 * Callback that receives the record behind a tapped search row.
 */
package app.search;

import app.model.ListItemRecord;

public interface ItemClickListener {
	void onItemClick(ListItemRecord item);

}
