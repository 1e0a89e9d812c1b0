/*
 * Mutable bean for one photo: the name and date are plain strings, and the uri is also offered as
 * text.
 */
package gallery;

import android.net.Uri;

/**
 * One photo of a form: its file name, its address and the date the server gives for it.
 */
public class PhotoItem {
    private String name;
    private String imageDate;
    private Uri imageUri;

    /**
     * The id is the name itself, so two items with the same name share an id.
     */
    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageLocation() {
        // Returns null instead of throwing when no uri has been set.
        return imageUri == null ? null : imageUri.toString();
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
