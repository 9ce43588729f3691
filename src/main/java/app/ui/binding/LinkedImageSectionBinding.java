/*
 * Binds the linked image section layout: a card, a headline and an aspect-ratio image inside a
 * ConstraintLayout root. inflate builds R.layout.item_section_linked_image and passes its root to
 * bind. bind looks up card_view, linked_headline and linked_image in order, and any absent one
 * ends the lookup with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class LinkedImageSectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final TextView linkedHeadline;

  @NonNull
  public final AspectRatioImageView linkedImage;

  public LinkedImageSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView cardView, @NonNull TextView linkedHeadline,
      @NonNull AspectRatioImageView linkedImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.linkedHeadline = linkedHeadline;
    this.linkedImage = linkedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a binding only when all three children exist below rootView. The root itself is never
   * matched by these lookups, only its descendants.
   */
  @NonNull
  public static LinkedImageSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.linked_headline;
      TextView linkedHeadline = ViewBindings.findChildViewById(rootView, id);
      if (linkedHeadline == null) {
        break missingId;
      }

      id = R.id.linked_image;
      AspectRatioImageView linkedImage = ViewBindings.findChildViewById(rootView, id);
      if (linkedImage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout with a different root type throws
      // ClassCastException even when all children are present.
      return new LinkedImageSectionBinding((ConstraintLayout) rootView, cardView, linkedHeadline,
          linkedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinkedImageSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's root for bind. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_section_linked_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
