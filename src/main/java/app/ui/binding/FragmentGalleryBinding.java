/*
 * Gives typed access to the list, the close frame and the close icon of the fragment_gallery
 * layout. inflate creates the views and passes the root to bind, which resolves the three children
 * in a fixed order and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView galleryList;

  @NonNull
  public final FrameLayout headerClose;

  @NonNull
  public final ImageView headerCloseIcon;

  public FragmentGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView galleryList, @NonNull FrameLayout headerClose,
      @NonNull ImageView headerCloseIcon) {
    this.rootView = rootView;
    this.galleryList = galleryList;
    this.headerClose = headerClose;
    this.headerCloseIcon = headerCloseIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, using parent only for its layout params, and is added to
    // parent only when attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order gallery_list, header_close, header_close_icon. When several are
    // missing, the exception reports the earliest of them, because id is overwritten only just
    // before each search.
    missingId: {
      id = R.id.gallery_list;
      RecyclerView galleryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (galleryList == null) {
        break missingId;
      }

      id = R.id.header_close;
      FrameLayout headerClose = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerClose == null) {
        break missingId;
      }

      id = R.id.header_close_icon;
      ImageView headerCloseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerCloseIcon == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout. Any other root type fails with ClassCastException
      // here, after all three children were found.
      return new FragmentGalleryBinding((FrameLayout) rootView, galleryList, headerClose,
          headerCloseIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
