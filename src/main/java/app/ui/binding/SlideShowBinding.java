/*
 * Binds the slideshow views after inflating them straight into a caller-supplied parent, so
 * getRoot returns that parent rather than a root defined by the layout. bind resolves five
 * children under the view it is given: a Space, a pager indicator, a pager, a gallery icon view
 * and a wrapper ConstraintLayout. It throws with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.article.ui.slideshow.ScrollingPagerIndicator;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import se.brinevo.lib.view.WrapContentViewPager;

public final class SlideShowBinding implements ViewBinding {
  /**
   * Typed as plain View because bind receives whatever view the layout was inflated into.
   */
  @NonNull
  public final View rootView;

  /**
   * Despite its name this is a Space, bound from the guideline ID.
   */
  @NonNull
  public final Space guideline;

  @NonNull
  public final ScrollingPagerIndicator indicator;

  @NonNull
  public final WrapContentViewPager slideshow;

  @NonNull
  public final CustomFontView slideshowGalleryIcon;

  @NonNull
  public final ConstraintLayout slideshowWrapper;

  public SlideShowBinding(@NonNull View rootView, @NonNull Space guideline,
      @NonNull ScrollingPagerIndicator indicator, @NonNull WrapContentViewPager slideshow,
      @NonNull CustomFontView slideshowGalleryIcon,
      @NonNull ConstraintLayout slideshowWrapper) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.indicator = indicator;
    this.slideshow = slideshow;
    this.slideshowGalleryIcon = slideshowGalleryIcon;
    this.slideshowWrapper = slideshowWrapper;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other inflate methods here, parent is required and there is no attachToParent flag.
   */
  @NonNull
  public static SlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails at once, with the parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to parent.
    inflater.inflate(R.layout.view_slide_show, parent);
    // Binding against parent makes every lookup search all of parent's children, including any
    // views it held before inflation.
    return bind(parent);
  }

  @NonNull
  public static SlideShowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.guideline;
      Space guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.indicator;
      ScrollingPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.slideshow;
      WrapContentViewPager slideshow = ViewBindings.findChildViewById(rootView, id);
      if (slideshow == null) {
        break missingId;
      }

      id = R.id.slideshow_gallery_icon;
      CustomFontView slideshowGalleryIcon = ViewBindings.findChildViewById(rootView, id);
      if (slideshowGalleryIcon == null) {
        break missingId;
      }

      id = R.id.slideshow_wrapper;
      ConstraintLayout slideshowWrapper = ViewBindings.findChildViewById(rootView, id);
      if (slideshowWrapper == null) {
        break missingId;
      }

      // rootView is passed without a cast, since no particular root type is assumed.
      return new SlideShowBinding(rootView, guideline, indicator, slideshow, slideshowGalleryIcon,
          slideshowWrapper);
    }
    // A missing pager indicator gives a message ending with id/indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
