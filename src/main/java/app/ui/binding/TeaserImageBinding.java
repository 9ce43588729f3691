/*
 * Binds the view_teaser_image layout into a given parent. inflate adds the layout's views to that
 * parent, then bind uses the parent as root and looks up the image, the Wing and the video pill by
 * id, in that order. A missing child causes a NullPointerException naming its resource; the root
 * stays an untyped View, so no cast can fail.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.wing.Wing;
import se.brinevo.lib.view.AspectRatioImageView;

public final class TeaserImageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AspectRatioImageView image;

  @NonNull
  public final Wing premiumWing;

  @NonNull
  public final TextView videoPill;

  public TeaserImageBinding(@NonNull View rootView, @NonNull AspectRatioImageView image,
      @NonNull Wing premiumWing, @NonNull TextView videoPill) {
    this.rootView = rootView;
    this.image = image;
    this.premiumWing = premiumWing;
    this.videoPill = videoPill;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TeaserImageBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the lookup that failed, for example R.id.premium_wing when only
    // image exists.
    missingId: {
      id = R.id.image;
      AspectRatioImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.premium_wing;
      Wing premiumWing = ViewBindings.findChildViewById(rootView, id);
      if (premiumWing == null) {
        break missingId;
      }

      id = R.id.video_pill;
      TextView videoPill = ViewBindings.findChildViewById(rootView, id);
      if (videoPill == null) {
        break missingId;
      }

      return new TeaserImageBinding(rootView, image, premiumWing, videoPill);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TeaserImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since it is both the inflation target and the binding
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null.
    inflater.inflate(R.layout.view_teaser_image, parent);
    return bind(parent);
  }
}
