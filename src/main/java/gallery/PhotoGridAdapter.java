/*
 * ArrayAdapter that inflates the given cell layout and loads each PhotoItem's uri into that cell
 * with Glide; updateItems replaces the whole list in place.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import my.com.ne.jobdeskapps.R;

/**
 * Grid of form photos; each cell loads its photo into imgPhotoBox.
 */
public class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {
    private final int resource;

    public PhotoGridAdapter(Context context, int resource, List<PhotoItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void updateItems(List<PhotoItem> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell the grid passes back is reused; a new one is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.imgPhotoBox);
        // Loading into a reused cell replaces the image requested for its earlier position.
        Glide.with(getContext()).load(getItem(position).getImageUri()).into(imageView);
        return convertView;
    }
}
