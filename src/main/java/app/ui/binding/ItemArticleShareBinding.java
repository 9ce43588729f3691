/*
 * Wraps the item_article_share layout: a ConstraintLayout root holding a custom ExpButton and a
 * LinearLayout container. inflate creates the root detached, attaches it if asked, and hands it to
 * bind. bind finds both children or throws naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemArticleShareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpButton shareArticle;

  @NonNull
  public final LinearLayout shareContainer;

  public ItemArticleShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpButton shareArticle, @NonNull LinearLayout shareContainer) {
    this.rootView = rootView;
    this.shareArticle = shareArticle;
    this.shareContainer = shareContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false uses parent only for layout params. Passing true for
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_article_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleShareBinding bind(@NonNull View rootView) {
    int id;
    // share_article is checked before share_container, so if both are absent the message names
    // share_article.
    missingId: {
      id = R.id.share_article;
      ExpButton shareArticle = (ExpButton) ViewBindings.findChildViewById(rootView, id);
      if (shareArticle == null) {
        break missingId;
      }

      id = R.id.share_container;
      LinearLayout shareContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root type fails here
      // with ClassCastException.
      return new ItemArticleShareBinding((ConstraintLayout) rootView, shareArticle, shareContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
