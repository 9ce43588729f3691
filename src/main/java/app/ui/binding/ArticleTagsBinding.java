/*
 * Binds the item_article_tags layout to typed fields: a FrameLayout root holding a card view, a
 * chip group, a headline TextView and a wrapper layout. inflate builds the view tree and passes
 * its root to bind. bind looks up each child by id, then either fills every field or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class ArticleTagsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ChipGroup tagsChips;

  @NonNull
  public final TextView tagsHeadline;

  @NonNull
  public final LinearLayout tagsWrapper;

  public ArticleTagsBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull ChipGroup tagsChips, @NonNull TextView tagsHeadline,
      @NonNull LinearLayout tagsWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tagsChips = tagsChips;
    this.tagsHeadline = tagsHeadline;
    this.tagsWrapper = tagsWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching, if asked for,
    // is done by hand below so the root view can still be passed to bind.
    View root = inflater.inflate(R.layout.item_article_tags, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleTagsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was looking
    // for. For example, a missing tags_list_chips leaves id at R.id.tags_list_chips, and the
    // message is built from that.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tags_list_chips;
      ChipGroup tagsChips = ViewBindings.findChildViewById(rootView, id);
      if (tagsChips == null) {
        break missingId;
      }

      id = R.id.tags_list_headline;
      TextView tagsHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tagsHeadline == null) {
        break missingId;
      }

      id = R.id.tags_list_wrapper;
      LinearLayout tagsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (tagsWrapper == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, and it needs the layout root to be a
      // FrameLayout.
      return new ArticleTagsBinding((FrameLayout) rootView, cardView, tagsChips, tagsHeadline,
          tagsWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
