/*
 * Binds the tag page headline item, a FrameLayout root with one headline text view. inflate builds
 * item_tag_page_headline and passes its root to bind. bind resolves the headline and casts the
 * root, and throws a NullPointerException naming headline when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class TagPageHeadlineBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView headline;

  public TagPageHeadlineBinding(@NonNull FrameLayout rootView, @NonNull TextView headline) {
    this.rootView = rootView;
    this.headline = headline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagPageHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The root is added to parent only if asked, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_tag_page_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagPageHeadlineBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // A single required child, so the missing-id path can only report this id.
      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      // The root cast happens only after the headline is found, so a wrong root type is reported
      // second.
      return new TagPageHeadlineBinding((FrameLayout) rootView, headline);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
