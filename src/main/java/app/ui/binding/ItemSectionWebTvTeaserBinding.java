/*
 * Collects the views of the item_section_web_tv_teaser layout, including the root itself, into
 * typed fields. bind resolves six children, keeps the root as a second field, and then resolves
 * the teaser ConstraintLayout. Any absent child stops the process with an exception naming its ID.
 * inflate only creates the tree, attaches it if asked, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSectionWebTvTeaserBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final View tvCircle;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final AspectRatioImageView tvImage;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ConstraintLayout webtvTeaser;

  public ItemSectionWebTvTeaserBinding(@NonNull FrameLayout rootView,
      @NonNull ExpCardView cardView, @NonNull View tvCircle, @NonNull TextView tvDuration,
      @NonNull AspectRatioImageView tvImage, @NonNull TextView tvLive, @NonNull TextView tvText,
      @NonNull FrameLayout rootFrame, @NonNull ConstraintLayout webtvTeaser) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvCircle = tvCircle;
    this.tvDuration = tvDuration;
    this.tvImage = tvImage;
    this.tvLive = tvLive;
    this.tvText = tvText;
    this.rootFrame = rootFrame;
    this.webtvTeaser = webtvTeaser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionWebTvTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent supplies layout params. addView then attaches the view when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_section_web_tv_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionWebTvTeaserBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run card_view, tv_circle, tv_duration, tv_image, tv_live, tv_text, then
    // webtv_teaser. The first ID found missing in that order is the one reported.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = (ExpCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.tv_circle;
      // No cast is applied here, so tv_circle may be any kind of View in the layout.
      View tvCircle = ViewBindings.findChildViewById(rootView, id);
      if (tvCircle == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_image;
      AspectRatioImageView tvImage = (AspectRatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.tv_live;
      TextView tvLive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and never matches the root itself,
      // so the root is taken directly. rootFrame and rootView therefore point to the same
      // FrameLayout object.
      FrameLayout rootFrame = (FrameLayout) rootView;

      // Because of the early break, webtv_teaser is checked only after all six earlier children
      // were found.
      id = R.id.webtv_teaser;
      ConstraintLayout webtvTeaser = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (webtvTeaser == null) {
        break missingId;
      }

      // The same root cast appears twice, once for rootView and once already stored as rootFrame.
      // Both require the layout root to be a FrameLayout.
      return new ItemSectionWebTvTeaserBinding((FrameLayout) rootView, cardView, tvCircle,
          tvDuration, tvImage, tvLive, tvText, rootFrame, webtvTeaser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
