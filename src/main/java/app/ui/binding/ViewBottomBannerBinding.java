/*
 * Binds a bottom banner. inflate creates its layout, and bind gathers the close button, left icon
 * and marquee text beneath the ConstraintLayout root, which is also exposed as container. Lookups
 * run in that order, and the first missing id aborts bind with a NullPointerException naming it.
 * Every field of a returned binding is therefore set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class ViewBottomBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView marqueeText;

  public ViewBottomBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView closeButton,
      @NonNull ImageView leftIcon, @NonNull TextView marqueeText) {
    this.rootView = rootView;
    this.container = container;
    this.closeButton = closeButton;
    this.leftIcon = leftIcon;
    this.marqueeText = marqueeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_bottom_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ViewBottomBannerBinding.bind(root);
  }

  @NonNull
  public static ViewBottomBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails with ClassCastException before
      // any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The view is looked up under R.id.close_btn although the field is named closeButton, so
      // search layouts for that id, not for the field name.
      id = R.id.close_btn;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.marquee_text;
      TextView marqueeText = ViewBindings.findChildViewById(rootView, id);
      if (marqueeText == null) {
        break missingId;
      }

      return new ViewBottomBannerBinding((ConstraintLayout) rootView, container, closeButton,
          leftIcon, marqueeText);
    }
    // Reached only through a break, with id holding the failed lookup. For example, a layout
    // lacking the left icon yields a message ending in the id name left_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
