/*
 * Gives typed access to the premium branding item: a card, an image, a text view and a wrapper
 * frame under a FrameLayout root. inflate builds R.layout.item_article_premium_branding and passes
 * its root to bind. bind resolves the four ids in order, and the first one missing ends the search
 * with a NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class PremiumBrandingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ImageView premiumImage;

  @NonNull
  public final TextView premiumText;

  /**
   * This wrapper is a separate FrameLayout found by id below the root. It is not the root itself.
   */
  @NonNull
  public final FrameLayout qualityBrandingWrapper;

  public PremiumBrandingBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull ImageView premiumImage, @NonNull TextView premiumText,
      @NonNull FrameLayout qualityBrandingWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.premiumImage = premiumImage;
    this.premiumText = premiumText;
    this.qualityBrandingWrapper = qualityBrandingWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks card_view, premium_image, premium_text and quality_branding_wrapper in that order. If
   * only premium_text and the wrapper are absent, the error names premium_text.
   */
  @NonNull
  public static PremiumBrandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.premium_image;
      ImageView premiumImage = ViewBindings.findChildViewById(rootView, id);
      if (premiumImage == null) {
        break missingId;
      }

      id = R.id.premium_text;
      TextView premiumText = ViewBindings.findChildViewById(rootView, id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.quality_branding_wrapper;
      FrameLayout qualityBrandingWrapper = ViewBindings.findChildViewById(rootView, id);
      if (qualityBrandingWrapper == null) {
        break missingId;
      }

      // The final cast requires the root to be a FrameLayout. Otherwise ClassCastException is
      // thrown after all lookups have succeeded.
      return new PremiumBrandingBinding((FrameLayout) rootView, cardView, premiumImage, premiumText,
          qualityBrandingWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PremiumBrandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the layout's root is returned rather than parent. It is attached by hand
    // only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_article_premium_branding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
