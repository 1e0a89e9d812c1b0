/*
 * Gives typed access to the notes screen: an add button, a list and a pull-to-refresh wrapper
 * under a ConstraintLayout root. inflate creates the view tree and bind resolves the three
 * children by id, failing on the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import my.com.ne.jobdeskapps.R;

public final class FragmentDriveNoteBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddNote;

  @NonNull
  public final RecyclerView rvNoteList;

  @NonNull
  public final SwipeRefreshLayout srlnotes;

  private FragmentDriveNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddNote, @NonNull RecyclerView rvNoteList,
      @NonNull SwipeRefreshLayout srlnotes) {
    this.rootView = rootView;
    this.fabAddNote = fabAddNote;
    this.rvNoteList = rvNoteList;
    this.srlnotes = srlnotes;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriveNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView so the result is always the layout root. Passing
    // true for attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_drive_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriveNoteBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block jumps to the throw after it. id is updated before each lookup, so
    // the thrown message names the view that was not found.
    missingId: {
      id = R.id.fabAddNote;
      FloatingActionButton fabAddNote = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNote == null) {
        break missingId;
      }

      id = R.id.rvNoteList;
      RecyclerView rvNoteList = ViewBindings.findChildViewById(rootView, id);
      if (rvNoteList == null) {
        break missingId;
      }

      id = R.id.srlnotes;
      SwipeRefreshLayout srlnotes = ViewBindings.findChildViewById(rootView, id);
      if (srlnotes == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is of another type; all three
      // views are non-null by this point.
      return new FragmentDriveNoteBinding((ConstraintLayout) rootView, fabAddNote, rvNoteList,
          srlnotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
