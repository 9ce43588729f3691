/*
 * Gives typed access to the views of the article author item: an icon, an image, a name, their
 * wrapper, a card and a top border. inflate builds the item_article_author layout and hands its
 * root to bind. bind casts the root and then looks up each child by id. The first missing child
 * ends binding with a NullPointerException that names its id. rootView and rootFrame refer to the
 * same FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import se.brinevo.lib.view.ExpCardView;
import se.brinevo.lib.view.FixedHeightImageView;

public final class ArticleAuthorBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView authorIcon;

  @NonNull
  public final FixedHeightImageView authorImage;

  @NonNull
  public final CustomFontView authorName;

  @NonNull
  public final RelativeLayout authorWrapper;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final View topBorder;

  /**
   * Stores the arguments as given and checks nothing itself; bind verifies each child is non-null
   * before calling it. Arguments are positional, and several share a type, so passing them in the
   * wrong order would still compile.
   */
  public ArticleAuthorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootFrame,
      @NonNull ImageView authorIcon, @NonNull FixedHeightImageView authorImage,
      @NonNull CustomFontView authorName, @NonNull RelativeLayout authorWrapper,
      @NonNull ExpCardView cardView, @NonNull View topBorder) {
    this.rootView = rootView;
    this.rootFrame = rootFrame;
    this.authorIcon = authorIcon;
    this.authorImage = authorImage;
    this.authorName = authorName;
    this.authorWrapper = authorWrapper;
    this.cardView = cardView;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false, so the inflater uses parent only to build layout params,
   * then adds the root by hand if asked. When attachToParent is true, parent must be non-null or
   * addView throws.
   */
  @NonNull
  public static ArticleAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleAuthorBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a FrameLayout therefore fails with
      // ClassCastException before any id is searched.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // Lookups run in the order icon, image, name, wrapper, card, border. Only the first missing
      // one is reported, and the remaining ids are skipped.
      id = R.id.author_icon;
      ImageView authorIcon = ViewBindings.findChildViewById(rootView, id);
      if (authorIcon == null) {
        break missingId;
      }

      id = R.id.author_image;
      FixedHeightImageView authorImage = ViewBindings.findChildViewById(rootView, id);
      if (authorImage == null) {
        break missingId;
      }

      id = R.id.author_name;
      CustomFontView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.author_wrapper;
      RelativeLayout authorWrapper = ViewBindings.findChildViewById(rootView, id);
      if (authorWrapper == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.top_border;
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }

      return new ArticleAuthorBinding((FrameLayout) rootView, rootFrame, authorIcon, authorImage,
          authorName, authorWrapper, cardView, topBorder);
    }
    // id still holds the failed lookup, because each break happens straight after its own
    // assignment.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
