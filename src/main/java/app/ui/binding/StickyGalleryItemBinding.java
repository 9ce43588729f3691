/*
 * Binds the item_article_sticky_gallery layout: a FrameLayout root containing a headline, a card
 * view, an image wrapper, an aspect-ratio image, a text and a text wrapper. inflate builds the
 * tree without attaching it, optionally adds it to the parent, and passes the root to bind. bind
 * resolves all six children by id in a fixed order and returns a binding only when each is found.
 * Otherwise it throws a NullPointerException naming the first missing id.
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

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class StickyGalleryItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView articleHeadline;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final LinearLayout imageWrapper;

  @NonNull
  public final AspectRatioImageView pictureImage;

  @NonNull
  public final TextView pictureText;

  @NonNull
  public final LinearLayout textWrapper;

  public StickyGalleryItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView articleHeadline, @NonNull ExpCardView cardView,
      @NonNull LinearLayout imageWrapper, @NonNull AspectRatioImageView pictureImage,
      @NonNull TextView pictureText, @NonNull LinearLayout textWrapper) {
    this.rootView = rootView;
    this.articleHeadline = articleHeadline;
    this.cardView = cardView;
    this.imageWrapper = imageWrapper;
    this.pictureImage = pictureImage;
    this.pictureText = pictureText;
    this.textWrapper = textWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickyGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params here; attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_article_sticky_gallery, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a null parent is legal only with attachToParent false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickyGalleryItemBinding bind(@NonNull View rootView) {
    int id;
    // All six lookups break to the shared error path, and id keeps the id being searched. Example:
    // if the first three are found but picture_image is not, id equals R.id.picture_image, and
    // picture_text and text_wrapper are never searched.
    missingId: {
      id = R.id.article_headline;
      TextView articleHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleHeadline == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image_wrapper;
      LinearLayout imageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (imageWrapper == null) {
        break missingId;
      }

      id = R.id.picture_image;
      AspectRatioImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureImage == null) {
        break missingId;
      }

      id = R.id.picture_text;
      TextView pictureText = ViewBindings.findChildViewById(rootView, id);
      if (pictureText == null) {
        break missingId;
      }

      id = R.id.text_wrapper;
      LinearLayout textWrapper = ViewBindings.findChildViewById(rootView, id);
      if (textWrapper == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all lookups, so a missing child is reported before a
      // wrong root type.
      return new StickyGalleryItemBinding((FrameLayout) rootView, articleHeadline, cardView,
          imageWrapper, pictureImage, pictureText, textWrapper);
    }
    // The message carries the full resource name of the id, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
