/*
 * Pairs a media Uri with its date text; both stay null until set.
 */
package app.media;

import android.net.Uri;

public class MediaItem {
    private Uri uri;
    private String date;

    public Uri getUri() { return uri; }

    public void setUri(Uri uri) { this.uri = uri; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }
}
