/*
 * Binds the picture item layout to typed fields: a card, an aspect-ratio image, author and caption
 * text, and their wrapper layouts. inflate creates R.layout.item_article_picture and hands the
 * root to bind. bind resolves the children in a fixed order and stops at the first absent id with
 * a NullPointerException that names it. The root view is exposed twice, as rootView and as
 * rootFrame.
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

public final class ArticlePictureBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  /**
   * Holds the same object as rootView, taken by casting the root in bind rather than by looking up
   * an id.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LinearLayout imageWrapper;

  @NonNull
  public final TextView pictureAuthor;

  @NonNull
  public final AspectRatioImageView pictureImage;

  @NonNull
  public final TextView pictureText;

  @NonNull
  public final LinearLayout textWrapper;

  public ArticlePictureBinding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull FrameLayout rootFrame, @NonNull LinearLayout imageWrapper,
      @NonNull TextView pictureAuthor, @NonNull AspectRatioImageView pictureImage,
      @NonNull TextView pictureText, @NonNull LinearLayout textWrapper) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.rootFrame = rootFrame;
    this.imageWrapper = imageWrapper;
    this.pictureAuthor = pictureAuthor;
    this.pictureImage = pictureImage;
    this.pictureText = pictureText;
    this.textWrapper = textWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks card_view first, then casts the root, then checks the remaining ids. An absent
   * card_view is therefore reported before a wrong root type is.
   */
  @NonNull
  public static ArticlePictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root is cast rather than searched for because findChildViewById looks only below
      // rootView. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.image_wrapper;
      LinearLayout imageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (imageWrapper == null) {
        break missingId;
      }

      id = R.id.picture_author;
      TextView pictureAuthor = ViewBindings.findChildViewById(rootView, id);
      if (pictureAuthor == null) {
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

      // rootView is passed twice, once as the root and once as rootFrame, so both fields point at
      // the same view.
      return new ArticlePictureBinding((FrameLayout) rootView, cardView, rootFrame, imageWrapper,
          pictureAuthor, pictureImage, pictureText, textWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ArticlePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the layout's own root is returned for bind. It is added
    // to parent afterwards only if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_article_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
