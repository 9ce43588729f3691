/*
 * Binds the view_vignette layout inside a parent supplied by the caller. inflate attaches the
 * layout's views to the parent, and bind treats the parent as the root, finding an
 * AspectRatioImageView, a plain ImageView and a TextView by id. Every field is set, or a
 * NullPointerException names the first child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;

public final class VignetteBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AspectRatioImageView externalImage;

  @NonNull
  public final ImageView standardImage;

  @NonNull
  public final TextView text;

  public VignetteBinding(@NonNull View rootView, @NonNull AspectRatioImageView externalImage,
      @NonNull ImageView standardImage, @NonNull TextView text) {
    this.rootView = rootView;
    this.externalImage = externalImage;
    this.standardImage = standardImage;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VignetteBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is external image, standard image, then text. id keeps the one being
    // sought, so a missing vignette_standard_image stops the search before vignette_text.
    missingId: {
      id = R.id.vignette_external_image;
      AspectRatioImageView externalImage = ViewBindings.findChildViewById(rootView, id);
      if (externalImage == null) {
        break missingId;
      }

      id = R.id.vignette_standard_image;
      ImageView standardImage = ViewBindings.findChildViewById(rootView, id);
      if (standardImage == null) {
        break missingId;
      }

      id = R.id.vignette_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView is kept as the given View, so any parent type is accepted.
      return new VignetteBinding(rootView, externalImage, standardImage, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VignetteBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent must be non-null, because it is the inflation target and is passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_vignette, parent);
    return bind(parent);
  }
}
