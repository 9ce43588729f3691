/*
 * Binds the fragment_kraken_fullscreen layout, whose root is a CoordinatorLayout, to fields for
 * the close frame, a Material circular progress indicator and the video frame. inflate and bind
 * run in sequence: the layout is inflated detached, optionally attached, then checked child by
 * child. A missing child ends the process with a NullPointerException that carries the resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentKrakenFullscreenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final CircularProgressIndicator krakenProgressBar;

  @NonNull
  public final FrameLayout videoWrapper;

  public FragmentKrakenFullscreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull CircularProgressIndicator krakenProgressBar,
      @NonNull FrameLayout videoWrapper) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.krakenProgressBar = krakenProgressBar;
    this.videoWrapper = videoWrapper;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKrakenFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false keeps parent's layout params on the new root without attaching
    // it. Attaching happens only through the explicit addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_kraken_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKrakenFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return. It leaves id set to the ID whose lookup
    // returned null, which the code after the block turns into a readable resource name.
    missingId: {
      id = R.id.close_button;
      FrameLayout closeButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.krakenProgressBar;
      CircularProgressIndicator krakenProgressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (krakenProgressBar == null) {
        break missingId;
      }

      id = R.id.video_wrapper;
      FrameLayout videoWrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoWrapper == null) {
        break missingId;
      }

      // The cast holds only when the inflated root is a CoordinatorLayout. The three children are
      // already known to be non-null at this point.
      return new FragmentKrakenFullscreenBinding((CoordinatorLayout) rootView, closeButton,
          krakenProgressBar, videoWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
