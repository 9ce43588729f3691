/*
 * Binds an existing loading section: a FrameLayout root and a ProgressBar child looked up by id.
 * Only bind exists, and SectionFragmentBinding calls it on its loading_view child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingSectionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The parameter order differs from the field order: the progress bar comes second and the
   * container third, so callers must pass them in that order.
   */
  public LoadingSectionBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pgbSection, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = pgbSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingSectionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.pgbSection;
      ProgressBar pgbSection = ViewBindings.findChildViewById(rootView, id);
      if (pgbSection == null) {
        break missingId;
      }

      // container and rootView refer to the same FrameLayout; only the progress bar can be
      // missing.
      FrameLayout container = (FrameLayout) rootView;

      return new LoadingSectionBinding((FrameLayout) rootView, pgbSection, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
