/*
 * Binds the block-quote item layout: a card view, a quote icon, the quote text and the wrapper
 * that holds them. inflate builds item_article_block_quote and passes its root to bind. bind
 * resolves the four children in a fixed order and constructs the binding only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class ArticleBlockQuoteBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ImageView quoteIcon;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final LinearLayout quoteWrapper;

  public ArticleBlockQuoteBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull ImageView quoteIcon, @NonNull TextView quoteText,
      @NonNull LinearLayout quoteWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.quoteIcon = quoteIcon;
    this.quoteText = quoteText;
    this.quoteWrapper = quoteWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used only for layout params during inflation. The root is added to it only when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static ArticleBlockQuoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article_block_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to FrameLayout only at construction, after all four lookups succeed. A
   * missing child is therefore reported before a wrong root type is detected.
   */
  @NonNull
  public static ArticleBlockQuoteBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.quote_icon;
      ImageView quoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (quoteIcon == null) {
        break missingId;
      }

      // Typed as TextView, so a view with this id of an incompatible class throws
      // ClassCastException at assignment instead of taking the missing-id path.
      id = R.id.quote_text;
      TextView quoteText = ViewBindings.findChildViewById(rootView, id);
      if (quoteText == null) {
        break missingId;
      }

      id = R.id.quote_wrapper;
      LinearLayout quoteWrapper = ViewBindings.findChildViewById(rootView, id);
      if (quoteWrapper == null) {
        break missingId;
      }

      return new ArticleBlockQuoteBinding((FrameLayout) rootView, cardView, quoteIcon, quoteText,
          quoteWrapper);
    }
    // For example, if quote_text is absent, the message names quote_text and quote_wrapper is
    // never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
