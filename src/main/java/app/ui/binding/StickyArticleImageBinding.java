/*
 * Binds the sticky article image view: a ConstraintLayout root that serves as the container and
 * holds a card wrapper, an image and a top view. bind takes the container from the root by a cast,
 * then looks up the other three children by ID. It throws with the name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class StickyArticleImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The same object as rootView, not a child, because bind fills it by casting the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ExpCardView imageWrapper;

  @NonNull
  public final AspectRatioImageView stickyImage;

  /**
   * Held as a plain View, so only View-level methods are available without a cast.
   */
  @NonNull
  public final View whiteTop;

  public StickyArticleImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ExpCardView imageWrapper,
      @NonNull AspectRatioImageView stickyImage, @NonNull View whiteTop) {
    this.rootView = rootView;
    this.container = container;
    this.imageWrapper = imageWrapper;
    this.stickyImage = stickyImage;
    this.whiteTop = whiteTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyArticleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added to parent only when attachToParent is true; parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.view_sticky_article_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyArticleImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup. A root of the wrong type therefore throws
      // ClassCastException before any missing child can be reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.image_wrapper;
      ExpCardView imageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (imageWrapper == null) {
        break missingId;
      }

      id = R.id.sticky_image;
      AspectRatioImageView stickyImage = ViewBindings.findChildViewById(rootView, id);
      if (stickyImage == null) {
        break missingId;
      }

      id = R.id.white_top;
      View whiteTop = ViewBindings.findChildViewById(rootView, id);
      if (whiteTop == null) {
        break missingId;
      }

      // rootView and container receive the same reference.
      return new StickyArticleImageBinding((ConstraintLayout) rootView, container, imageWrapper,
          stickyImage, whiteTop);
    }
    // If white_top is absent, the message ends with id/white_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
