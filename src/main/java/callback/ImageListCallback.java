/*
 * Delivers media items, each a Uri and date, with success flag.
 */
package callback;

import app.media.MediaItem;

import java.util.ArrayList;

public interface ImageListCallback {
    void onResult(ArrayList<MediaItem> images, boolean success);
}
