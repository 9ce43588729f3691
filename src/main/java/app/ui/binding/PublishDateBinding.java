/*
 * Binds the publish date item: a FrameLayout root holding a text view for the article date and a
 * card view. bind resolves the date first, then the card, and returns a binding only if both
 * exist. Otherwise it throws with the name of the first one missing.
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

public final class PublishDateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView articleDate;

  @NonNull
  public final ExpCardView cardView;

  public PublishDateBinding(@NonNull FrameLayout rootView, @NonNull TextView articleDate,
      @NonNull ExpCardView cardView) {
    this.rootView = rootView;
    this.articleDate = articleDate;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublishDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. A non-null parent only supplies layout params unless
    // attachToParent asks for it to be added below.
    View root = inflater.inflate(R.layout.item_article_publish_date, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublishDateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id tracks the current lookup so the failure path below can name it.
    missingId: {
      id = R.id.article_date;
      TextView articleDate = ViewBindings.findChildViewById(rootView, id);
      if (articleDate == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new PublishDateBinding((FrameLayout) rootView, articleDate, cardView);
    }
    // If card_view is absent, the message ends with id/card_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
