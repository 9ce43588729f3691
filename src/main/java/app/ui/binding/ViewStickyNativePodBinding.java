/*
 * Attaches the view_sticky_native_pod layout into a given parent and exposes its views through
 * fifteen typed fields, with the parent kept as the root. inflate rejects a null parent, inflates
 * into it, and runs bind on the parent. bind searches the parent's children for fifteen IDs in a
 * fixed sequence. The first absent ID aborts with a NullPointerException carrying its resource
 * name. The fields cover the close control, the duration, error, name, title and progress texts,
 * the error container, the images, the play/pause frame and icon, the holder frame, a ProgressBar
 * and an AppCompatSeekBar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewStickyNativePodBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate or bind, typed as a plain View, since no particular layout
   * class is required of it.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout closeStickyPod;

  @NonNull
  public final ImageView closeStickyPodImage;

  @NonNull
  public final CustomFontView durationText;

  @NonNull
  public final CustomFontView errorText;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final CustomFontView errorTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout playPause;

  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final FrameLayout podHolder;

  @NonNull
  public final CustomFontView podName;

  @NonNull
  public final CustomFontView podTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomFontView progressText;

  @NonNull
  public final AppCompatSeekBar seekbar;

  public ViewStickyNativePodBinding(@NonNull View rootView,
      @NonNull FrameLayout closeStickyPod, @NonNull ImageView closeStickyPodImage,
      @NonNull CustomFontView durationText, @NonNull CustomFontView errorText,
      @NonNull LinearLayout errorView, @NonNull CustomFontView errorTitle,
      @NonNull ImageView image, @NonNull FrameLayout playPause,
      @NonNull ImageView playPauseIcon, @NonNull FrameLayout podHolder,
      @NonNull CustomFontView podName, @NonNull CustomFontView podTitle,
      @NonNull ProgressBar progressBar, @NonNull CustomFontView progressText,
      @NonNull AppCompatSeekBar seekbar) {
    this.rootView = rootView;
    this.closeStickyPod = closeStickyPod;
    this.closeStickyPodImage = closeStickyPodImage;
    this.durationText = durationText;
    this.errorText = errorText;
    this.errorView = errorView;
    this.errorTitle = errorTitle;
    this.image = image;
    this.playPause = playPause;
    this.playPauseIcon = playPauseIcon;
    this.podHolder = podHolder;
    this.podName = podName;
    this.podTitle = podTitle;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickyNativePodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Null is rejected with the message "parent", because the layout has to be inflated into an
    // existing parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate adds the layout's views to parent, and parent
    // remains the top of the tree.
    inflater.inflate(R.layout.view_sticky_native_pod, parent);
    // Binding is done against parent, so lookups cover all of parent's children, not only the
    // views just inflated.
    return bind(parent);
  }

  @NonNull
  public static ViewStickyNativePodBinding bind(@NonNull View rootView) {
    int id;
    // The checks run from close_sticky_pod through seekbar in the order written. id is updated
    // before each search, so after a break it names the earliest missing ID, and later IDs are
    // never examined.
    missingId: {
      id = R.id.close_sticky_pod;
      FrameLayout closeStickyPod = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (closeStickyPod == null) {
        break missingId;
      }

      id = R.id.close_sticky_pod_image;
      ImageView closeStickyPodImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeStickyPodImage == null) {
        break missingId;
      }

      id = R.id.duration_text;
      CustomFontView durationText = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.error_text;
      CustomFontView errorText = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.error_view;
      LinearLayout errorView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // The errorTitle field is bound from the ID errot_title, so that is the name to search for
      // in the layout resource.
      id = R.id.errot_title;
      CustomFontView errorTitle = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.play_pause;
      FrameLayout playPause = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.play_pause_icon;
      ImageView playPauseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.pod_holder;
      FrameLayout podHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (podHolder == null) {
        break missingId;
      }

      id = R.id.pod_name;
      CustomFontView podName = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (podName == null) {
        break missingId;
      }

      id = R.id.pod_title;
      CustomFontView podTitle = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (podTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      CustomFontView progressText = (CustomFontView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.seekbar;
      // The cast requires the seekbar view to be an AppCompatSeekBar or a subclass, otherwise
      // ClassCastException is thrown here.
      AppCompatSeekBar seekbar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups returned views. The arguments follow the
      // constructor's parameter order, which must stay aligned with the field assignments.
      return new ViewStickyNativePodBinding(rootView, closeStickyPod, closeStickyPodImage,
          durationText, errorText, errorView, errorTitle, image, playPause, playPauseIcon,
          podHolder, podName, podTitle, progressBar, progressText, seekbar);
    }
    // getResourceName turns the numeric ID left in id into its full resource name for the message.
    // This lookup uses rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
