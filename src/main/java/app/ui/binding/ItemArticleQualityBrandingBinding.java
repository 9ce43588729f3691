/*
 * Resolves the views of the item_article_quality_branding layout into one object: the custom
 * ExpCardView, an image, a text and a LinearLayout wrapper under a FrameLayout root. inflate
 * creates the views and defers to bind, which checks the four children one after another. It
 * returns only when every child is present and otherwise throws with the missing ID's resource
 * name.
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

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemArticleQualityBrandingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ImageView qualityImage;

  @NonNull
  public final TextView qualityText;

  @NonNull
  public final LinearLayout qualityWrapper;

  public ItemArticleQualityBrandingBinding(@NonNull FrameLayout rootView,
      @NonNull ExpCardView cardView, @NonNull ImageView qualityImage,
      @NonNull TextView qualityText, @NonNull LinearLayout qualityWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.qualityImage = qualityImage;
    this.qualityText = qualityText;
    this.qualityWrapper = qualityWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleQualityBrandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without attaching, so the layout params still come from parent. It joins
    // parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_article_quality_branding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleQualityBrandingBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is card_view, quality_image, quality_text, quality_wrapper. The first one
    // that yields null decides the ID named in the exception.
    missingId: {
      id = R.id.card_view;
      // Each cast requires the view in the layout to be of that class or a subclass. Otherwise
      // bind fails with ClassCastException instead of the missing-view error.
      ExpCardView cardView = (ExpCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.quality_image;
      ImageView qualityImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qualityImage == null) {
        break missingId;
      }

      id = R.id.quality_text;
      TextView qualityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (qualityText == null) {
        break missingId;
      }

      id = R.id.quality_wrapper;
      LinearLayout qualityWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (qualityWrapper == null) {
        break missingId;
      }

      // This is reached only when all four lookups succeeded. The root must be a FrameLayout for
      // the cast to hold.
      return new ItemArticleQualityBrandingBinding((FrameLayout) rootView, cardView, qualityImage,
          qualityText, qualityWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
