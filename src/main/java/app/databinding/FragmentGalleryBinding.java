/*
 * Holds typed views for an image layout: an image viewer and three text views with the ids
 * tv_cancel, tv_ok and tv_retry under a ConstraintLayout root. bind resolves them in that order
 * and throws on the first absent one. inflate only adds the view tree to a parent when asked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tordario.jobdeskapps.custom.views.TouchImageView;

import my.com.ne.jobdeskapps.R;

public final class FragmentGalleryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TouchImageView imageViewer;

  /**
   * Field names differ from the resource ids: cancelText is bound to tv_cancel, okText to tv_ok
   * and retryText to tv_retry.
   */
  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView okText;

  @NonNull
  public final TextView retryText;

  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TouchImageView imageViewer, @NonNull TextView cancelText, @NonNull TextView okText,
      @NonNull TextView retryText) {
    this.rootView = rootView;
    this.imageViewer = imageViewer;
    this.cancelText = cancelText;
    this.okText = okText;
    this.retryText = retryText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits to the throw on the first missing view. id is set before each
    // lookup, so it identifies that view.
    missingId: {
      id = R.id.image_viewer;
      TouchImageView imageViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewer == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView okText = ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentGalleryBinding((ConstraintLayout) rootView, imageViewer, cancelText, okText,
          retryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
