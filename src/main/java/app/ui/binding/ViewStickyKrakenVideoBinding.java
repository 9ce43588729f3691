/*
 * Binds the views of the view_sticky_kraken_video layout after they have been inflated straight
 * into a caller-supplied parent. That parent then serves as the binding root. inflate refuses a
 * null parent, inflates into it, and calls bind on the parent. bind looks up eight children in a
 * fixed order and throws on the first one missing. The result gives typed access to the
 * description text, the rounded background, the click and close frames with the close image, the
 * video container and wrapper, and a plain top View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpRoundablConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewStickyKrakenVideoBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, because it is whatever parent was given to inflate
   * or bind. No cast is applied to it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ExpRoundablConstraintLayout stickyBackground;

  @NonNull
  public final FrameLayout stickyClick;

  @NonNull
  public final FrameLayout stickyClose;

  @NonNull
  public final ImageView stickyCloseImage;

  @NonNull
  public final ConstraintLayout videoContainer;

  @NonNull
  public final FrameLayout videoWrapper;

  @NonNull
  public final View whiteTop;

  public ViewStickyKrakenVideoBinding(@NonNull View rootView, @NonNull TextView description,
      @NonNull ExpRoundablConstraintLayout stickyBackground, @NonNull FrameLayout stickyClick,
      @NonNull FrameLayout stickyClose, @NonNull ImageView stickyCloseImage,
      @NonNull ConstraintLayout videoContainer, @NonNull FrameLayout videoWrapper,
      @NonNull View whiteTop) {
    this.rootView = rootView;
    this.description = description;
    this.stickyBackground = stickyBackground;
    this.stickyClick = stickyClick;
    this.stickyClose = stickyClose;
    this.stickyCloseImage = stickyCloseImage;
    this.videoContainer = videoContainer;
    this.videoWrapper = videoWrapper;
    this.whiteTop = whiteTop;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickyKrakenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The two-argument inflate adds the layout's views directly into parent, so a parent is
    // required. Null is rejected up front with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate attaches the inflated views to parent, and parent stays
    // the root of the resulting tree.
    inflater.inflate(R.layout.view_sticky_kraken_video, parent);
    // bind runs on parent, not on the inflated result. It therefore searches parent's children,
    // including anything parent already held before this call.
    return bind(parent);
  }

  @NonNull
  public static ViewStickyKrakenVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching. A null result breaks out of this block and leaves
    // id naming the first of the eight IDs that is absent from rootView's children.
    missingId: {
      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.sticky_background;
      ExpRoundablConstraintLayout stickyBackground =
          (ExpRoundablConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (stickyBackground == null) {
        break missingId;
      }

      id = R.id.sticky_click;
      FrameLayout stickyClick = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (stickyClick == null) {
        break missingId;
      }

      id = R.id.sticky_close;
      FrameLayout stickyClose = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (stickyClose == null) {
        break missingId;
      }

      id = R.id.sticky_close_image;
      ImageView stickyCloseImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stickyCloseImage == null) {
        break missingId;
      }

      id = R.id.video_container;
      ConstraintLayout videoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_wrapper;
      FrameLayout videoWrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoWrapper == null) {
        break missingId;
      }

      id = R.id.white_top;
      // white_top is taken as a plain View with no cast, so any view type with that ID is
      // accepted.
      View whiteTop = ViewBindings.findChildViewById(rootView, id);
      if (whiteTop == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed. rootView is stored as passed, with
      // no type check.
      return new ViewStickyKrakenVideoBinding(rootView, description, stickyBackground, stickyClick,
          stickyClose, stickyCloseImage, videoContainer, videoWrapper, whiteTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
