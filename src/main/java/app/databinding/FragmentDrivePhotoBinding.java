/*
 * Binds the drive photo layout, exposing a photo grid and a progress bar below a ConstraintLayout
 * root. bind resolves the grid and then the progress bar, throwing with the resource name of the
 * first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tordario.jobdeskapps.custom.gridview.ExpandGridView;

import my.com.ne.jobdeskapps.R;

public final class FragmentDrivePhotoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpandGridView photoGrid;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentDrivePhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandGridView photoGrid, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.photoGrid = photoGrid;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrivePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_drive_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrivePhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The grid is looked up before the progress bar, so if both are missing only the grid id
      // appears in the exception.
      id = R.id.photoGrid;
      ExpandGridView photoGrid = ViewBindings.findChildViewById(rootView, id);
      if (photoGrid == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentDrivePhotoBinding((ConstraintLayout) rootView, photoGrid, progressBar);
    }
    // id still holds the failed lookup here, so the exception names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
