/*
 * Gives typed access to a headline item. inflate creates the layout, and bind collects the
 * headline text view and the card view beneath the root, plus the root itself. Lookups run in
 * order, and the first absent id is named in a NullPointerException.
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
import se.brinevo.lib.view.ExpCardView;

public final class ItemArticleHeadlineBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView articleHeadline;

  /**
   * Not a child view: it is the FrameLayout root itself, the same object as rootView.
   */
  @NonNull
  public final FrameLayout wrapper;

  @NonNull
  public final ExpCardView cardView;

  public ItemArticleHeadlineBinding(@NonNull FrameLayout rootView, @NonNull TextView articleHeadline,
      @NonNull FrameLayout wrapper, @NonNull ExpCardView cardView) {
    this.rootView = rootView;
    this.articleHeadline = articleHeadline;
    this.wrapper = wrapper;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemArticleHeadlineBinding.bind(root);
  }

  @NonNull
  public static ItemArticleHeadlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_headline;
      TextView articleHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleHeadline == null) {
        break missingId;
      }

      // Taken by cast, not by id lookup, because the wrapper is the root.
      // ViewBindings.findChildViewById searches only below the given view and would not match the
      // root.
      FrameLayout wrapper = (FrameLayout) rootView;

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // rootView and wrapper are passed the same object, so both fields refer to one view.
      return new ItemArticleHeadlineBinding((FrameLayout) rootView, articleHeadline, wrapper, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
