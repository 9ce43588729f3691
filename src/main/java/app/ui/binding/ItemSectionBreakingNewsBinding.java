/*
 * Binds a breaking news item. inflate creates the layout, and bind pairs the LinearLayout root
 * with its headline text view. The root is also exposed as container, so only the headline needs
 * an id lookup. If it is absent, bind ends with a NullPointerException naming
 * R.id.breaking_news_headline.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class ItemSectionBreakingNewsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root for both fields.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView breakingNewsHeadline;

  public ItemSectionBreakingNewsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView breakingNewsHeadline) {
    this.rootView = rootView;
    this.container = container;
    this.breakingNewsHeadline = breakingNewsHeadline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionBreakingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_section_breaking_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemSectionBreakingNewsBinding.bind(root);
  }

  @NonNull
  public static ItemSectionBreakingNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any break, so the throw path below always has id assigned. A
      // root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.breaking_news_headline;
      TextView breakingNewsHeadline = ViewBindings.findChildViewById(rootView, id);
      if (breakingNewsHeadline == null) {
        break missingId;
      }

      // rootView and container receive the same object.
      return new ItemSectionBreakingNewsBinding((LinearLayout) rootView, container,
          breakingNewsHeadline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
