/*
 * Wraps the views of one fact box list item. inflate builds the item layout and hands its root to
 * bind, which finds the card and the fact box view beneath it and keeps both with the FrameLayout
 * root. A missing id ends bind with a NullPointerException naming that id, so every returned
 * binding has all three views set.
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
import se.brinevo.lib.content.article.ui.FactBoxView;
import se.brinevo.lib.view.ExpCardView;

public final class ItemArticleFactBoxBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final FactBoxView factBox;

  public ItemArticleFactBoxBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull FactBoxView factBox) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.factBox = factBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleFactBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params for the root. The view is
    // added below by hand when asked, and bind always receives the item root rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_article_fact_box, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return ItemArticleFactBoxBinding.bind(root);
  }

  @NonNull
  public static ItemArticleFactBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.fact_box;
      FactBoxView factBox = ViewBindings.findChildViewById(rootView, id);
      if (factBox == null) {
        break missingId;
      }

      // The cast assumes the item layout's root is a FrameLayout. Another root type throws
      // ClassCastException here, after both lookups have succeeded.
      return new ItemArticleFactBoxBinding((FrameLayout) rootView, cardView, factBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
