/*
 * Binds the view_teaser_headline layout into a caller-supplied parent. inflate adds the layout's
 * views directly to that parent, and bind then treats the parent as the root, finding the headline
 * and sub-headline TextViews under it. There is no separate root view and no attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class TeaserHeadlineBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView subHeadline;

  public TeaserHeadlineBinding(@NonNull View rootView, @NonNull TextView headline,
      @NonNull TextView subHeadline) {
    this.rootView = rootView;
    this.headline = headline;
    this.subHeadline = subHeadline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserHeadlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headline;
      // Lookups search under the given root, which is the parent when called from inflate.
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.sub_headline;
      TextView subHeadline = ViewBindings.findChildViewById(rootView, id);
      if (subHeadline == null) {
        break missingId;
      }

      // No cast is needed, because the root is kept as a plain View.
      return new TeaserHeadlineBinding(rootView, headline, subHeadline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TeaserHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required, because the layout is inflated into it and it becomes the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent.
    inflater.inflate(R.layout.view_teaser_headline, parent);
    return bind(parent);
  }
}
