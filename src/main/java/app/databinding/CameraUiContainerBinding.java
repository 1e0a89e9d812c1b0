/*
 * Wraps the camera controls layout in typed fields so callers skip repeated view lookups. inflate
 * builds the view tree and hands it to bind, which finds each child by id; the root itself also
 * fills the container field. The capture and switch buttons are required, and a missing one raises
 * an exception naming it, while the photo view button may be absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import my.com.ne.jobdeskapps.R;

public final class CameraUiContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final ImageButton switchButton;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Null when the layout holds no view with this id, so callers must check before use.
   */
  @Nullable
  public final ImageButton photoViewButton;

  private CameraUiContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton captureButton, @NonNull ImageButton switchButton,
      @NonNull ConstraintLayout container, @Nullable ImageButton photoViewButton) {
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.switchButton = switchButton;
    this.container = container;
    this.photoViewButton = photoViewButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true for attachToParent needs a non-null parent, because the view is added by hand
    // below rather than by the inflater.
    View root = inflater.inflate(R.layout.camera_ui_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUiContainerBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block for the throw below, with id still set to the lookup that failed.
    missingId: {
      id = R.id.camera_capture_button;
      ImageButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.camera_switch_button;
      ImageButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // Root and container are the same object; the cast throws ClassCastException for any other
      // root type.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Optional view: may be null
      id = R.id.photo_view_button;
      ImageButton photoViewButton = ViewBindings.findChildViewById(rootView, id);

      return new CameraUiContainerBinding((ConstraintLayout) rootView, captureButton, switchButton,
          container, photoViewButton);
    }
    // getResourceName turns the numeric id into its full package:type/name string, so the message
    // names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
