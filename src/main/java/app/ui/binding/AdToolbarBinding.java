/*
 * Holds typed references to the views of an ad toolbar layout so callers can reach them without
 * repeated id lookups. The static bind method looks up each child by id under an already inflated
 * root, in a fixed order, and passes the results to the constructor. The first id that cannot be
 * found stops the lookups and raises a NullPointerException. The root must be a FrameLayout, and
 * it fills both rootView and rootFrame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class AdToolbarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final Toolbar adToolbar;

  @NonNull
  public final FrameLayout dfpAdContent;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView settingsButton;

  /**
   * Filled from the view with id measure_reference_view, not from an id that matches this field's
   * name.
   */
  @NonNull
  public final View statusBarBackground;

  public AdToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageView settingsButton,
      @NonNull TextView adTitle, @NonNull Toolbar adToolbar,
      @NonNull FrameLayout dfpAdContent, @NonNull FrameLayout rootFrame,
      @NonNull View statusBarBackground) {
    this.rootView = rootView;
    this.adTitle = adTitle;
    this.adToolbar = adToolbar;
    this.dfpAdContent = dfpAdContent;
    this.rootFrame = rootFrame;
    this.settingsButton = settingsButton;
    this.statusBarBackground = statusBarBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This class has no inflate method, so the caller must supply a root it has already inflated. A
   * root that is not a FrameLayout throws ClassCastException at the rootFrame cast, but only after
   * the first four lookups succeed.
   */
  @NonNull
  public static AdToolbarBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.ad_settings_button;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.ad_toolbar;
      Toolbar adToolbar = ViewBindings.findChildViewById(rootView, id);
      if (adToolbar == null) {
        break missingId;
      }

      id = R.id.dfp_ad_content;
      FrameLayout dfpAdContent = ViewBindings.findChildViewById(rootView, id);
      if (dfpAdContent == null) {
        break missingId;
      }

      // Same object as rootView. No lookup happens here, so this step cannot take the missing-id
      // path.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.measure_reference_view;
      View statusBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (statusBarBackground == null) {
        break missingId;
      }

      return new AdToolbarBinding((FrameLayout) rootView, settingsButton, adTitle, adToolbar,
          dfpAdContent, rootFrame, statusBarBackground);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, if ad_title
    // is absent, the message names ad_title and the three later ids are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
