/*
 * Gives typed access to a gallery image item: an aspect-ratio image, an author line, a text line
 * and the wrapper that contains them. inflate builds item_gallery_image and delegates to bind.
 * bind finds the four children in order and then casts the root to ConstraintLayout. The first
 * child that cannot be found raises a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import se.brinevo.lib.view.AspectRatioImageView;

public final class GalleryImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomFontView author;

  @NonNull
  public final LinearLayout galleryWrapper;

  @NonNull
  public final AspectRatioImageView image;

  @NonNull
  public final CustomFontView text;

  public GalleryImageBinding(@NonNull ConstraintLayout rootView, @NonNull CustomFontView author,
      @NonNull LinearLayout galleryWrapper, @NonNull AspectRatioImageView image,
      @NonNull CustomFontView text) {
    this.rootView = rootView;
    this.author = author;
    this.galleryWrapper = galleryWrapper;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, the root is added to parent after inflation, so parent must be
   * non-null in that case.
   */
  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are resolved in the order author, wrapper, image, text. Only the first absent one
   * ends up in the exception message.
   */
  @NonNull
  public static GalleryImageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.author;
      CustomFontView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.gallery_wrapper;
      LinearLayout galleryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (galleryWrapper == null) {
        break missingId;
      }

      id = R.id.image;
      AspectRatioImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.facebook.core.R.id.text;
      CustomFontView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after every child has been found.
      return new GalleryImageBinding((ConstraintLayout) rootView, author, galleryWrapper, image,
          text);
    }
    // id names whichever lookup broke out of the block.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
