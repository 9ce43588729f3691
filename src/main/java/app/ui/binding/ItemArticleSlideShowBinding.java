/*
 * Binds the item_article_slide_show layout: a FrameLayout root with a card and a SlideshowView.
 * inflate and bind follow the usual sequence. The tree is inflated detached, optionally added to
 * parent, and then each child is checked before the binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.article.ui.slideshow.SlideshowView;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemArticleSlideShowBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final SlideshowView slideShowContainer;

  public ItemArticleSlideShowBinding(@NonNull FrameLayout rootView,
      @NonNull ExpCardView cardView, @NonNull SlideshowView slideShowContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.slideShowContainer = slideShowContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleSlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The detached inflate keeps parent's layout params. Attaching is a separate step and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_article_slide_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleSlideShowBinding bind(@NonNull View rootView) {
    int id;
    // The card is looked up before the slideshow container. On any miss, control jumps past the
    // return with id naming the child that was absent.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = (ExpCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.slide_show_container;
      SlideshowView slideShowContainer = (SlideshowView) ViewBindings.findChildViewById(rootView, id);
      if (slideShowContainer == null) {
        break missingId;
      }

      // Both children are known to be non-null here. The cast requires the layout root to be a
      // FrameLayout.
      return new ItemArticleSlideShowBinding((FrameLayout) rootView, cardView, slideShowContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
