/*
 * Binds the shared wing tag item: a card view and a Wing view under a FrameLayout root. inflate
 * builds item_shared_wing_tag and passes its root to bind. bind looks up the card and then the
 * wing. It throws a NullPointerException naming the first id that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.wing.Wing;
import se.brinevo.lib.view.ExpCardView;

public final class SharedWingTagBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  /**
   * Typed as Wing, so a view with id wing_tag must be of that class or assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Wing wingTag;

  public SharedWingTagBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull Wing wingTag) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.wingTag = wingTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedWingTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_shared_wing_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is not checked for null explicitly; the first lookup receives it as given.
   */
  @NonNull
  public static SharedWingTagBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.wing_tag;
      Wing wingTag = ViewBindings.findChildViewById(rootView, id);
      if (wingTag == null) {
        break missingId;
      }

      // The root cast runs after both lookups, so a wrong root type surfaces only when both
      // children exist.
      return new SharedWingTagBinding((FrameLayout) rootView, cardView, wingTag);
    }
    // If card_view is missing, it is reported and wing_tag is not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
