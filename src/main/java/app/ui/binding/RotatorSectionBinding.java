/*
 * Binds the rotator section layout: a card, a gradient view, premium icon text, headline and
 * subheadline text, an aspect-ratio image and a text wrapper under a ConstraintLayout root.
 * inflate builds R.layout.item_section_rotator and passes the root to bind. bind resolves each
 * child in a fixed order and throws on the first absent id. The root is exposed twice, as rootView
 * and as rotatorLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class RotatorSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final View gradientRotator;

  @NonNull
  public final TextView premiumIconText;

  /**
   * Holds the same object as rootView, obtained by casting the root in bind rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rotatorLayout;

  @NonNull
  public final TextView rotatorHeadline;

  @NonNull
  public final AspectRatioImageView rotatorImage;

  @NonNull
  public final TextView rotatorSubheadline;

  @NonNull
  public final LinearLayout textWrapper;

  public RotatorSectionBinding(@NonNull ConstraintLayout rootView, @NonNull ExpCardView cardView,
      @NonNull View gradientRotator, @NonNull TextView premiumIconText,
      @NonNull ConstraintLayout rotatorLayout, @NonNull TextView rotatorHeadline,
      @NonNull AspectRatioImageView rotatorImage, @NonNull TextView rotatorSubheadline,
      @NonNull LinearLayout textWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.gradientRotator = gradientRotator;
    this.premiumIconText = premiumIconText;
    this.rotatorLayout = rotatorLayout;
    this.rotatorHeadline = rotatorHeadline;
    this.rotatorImage = rotatorImage;
    this.rotatorSubheadline = rotatorSubheadline;
    this.textWrapper = textWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The order of steps matters for which error appears. card_view, gradient_rotator and
   * premium_icon_text are checked before the root is cast, so a tree missing gradient_rotator
   * reports that id even if its root is the wrong type.
   */
  @NonNull
  public static RotatorSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.gradient_rotator;
      View gradientRotator = ViewBindings.findChildViewById(rootView, id);
      if (gradientRotator == null) {
        break missingId;
      }

      id = R.id.premium_icon_text;
      TextView premiumIconText = ViewBindings.findChildViewById(rootView, id);
      if (premiumIconText == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root has to be taken directly. A
      // non-ConstraintLayout root throws ClassCastException here, and the remaining ids are never
      // checked.
      ConstraintLayout rotatorLayout = (ConstraintLayout) rootView;

      id = R.id.rotator_headline;
      TextView rotatorHeadline = ViewBindings.findChildViewById(rootView, id);
      if (rotatorHeadline == null) {
        break missingId;
      }

      id = R.id.rotator_image;
      AspectRatioImageView rotatorImage = ViewBindings.findChildViewById(rootView, id);
      if (rotatorImage == null) {
        break missingId;
      }

      id = R.id.rotator_subheadline;
      TextView rotatorSubheadline = ViewBindings.findChildViewById(rootView, id);
      if (rotatorSubheadline == null) {
        break missingId;
      }

      // text_wrapper is the last id checked. When only it is missing, the error names it after all
      // other views have been found.
      id = R.id.text_wrapper;
      LinearLayout textWrapper = ViewBindings.findChildViewById(rootView, id);
      if (textWrapper == null) {
        break missingId;
      }

      // rootView is passed both as the root and as rotatorLayout, so the two fields share one
      // view.
      return new RotatorSectionBinding((ConstraintLayout) rootView, cardView, gradientRotator,
          premiumIconText, rotatorLayout, rotatorHeadline, rotatorImage, rotatorSubheadline,
          textWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RotatorSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false gives bind the layout's own root. The later addView
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_section_rotator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
