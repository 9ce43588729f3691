/*
 * Gives typed access to the views of a shared podcast widget: two cards, a content wrapper, an
 * image layout, a background frame and image, a border, a play icon, three text views and a
 * ConstraintLayout barrier. inflate builds item_shared_pod_widget and passes its root to bind.
 * bind resolves thirteen children by id in a fixed order and reuses the root for both rootView and
 * rootFrame. The first child that cannot be found stops binding with a NullPointerException naming
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import se.brinevo.lib.view.ExpCardView;
import se.brinevo.lib.view.ExpRoundableImageLayout;

public final class PodWidgetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A ConstraintLayout helper. It carries an id and is looked up like any other view.
   */
  @NonNull
  public final Barrier bottomBarrier;

  /**
   * One of two ExpCardView fields. This one comes from card_view, and podcastCardView comes from
   * podcast_card_view.
   */
  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final ConstraintLayout contentWrapper;

  @NonNull
  public final ExpRoundableImageLayout image;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final FrameLayout podBackground;

  @NonNull
  public final ImageView podBackgroundImage;

  @NonNull
  public final View podBorder;

  @NonNull
  public final CustomFontView podDuration;

  @NonNull
  public final CustomFontView podName;

  @NonNull
  public final CustomFontView podTitle;

  /**
   * Looked up last in bind, so a layout missing both card ids reports card_view, not this one.
   */
  @NonNull
  public final ExpCardView podcastCardView;

  /**
   * Fourteen positional parameters, several of which share a type: three CustomFontView, two
   * ExpCardView, two ImageView and three FrameLayout. Swapping two of the same type compiles
   * without error and binds the wrong view.
   */
  public PodWidgetBinding(@NonNull FrameLayout rootView, @NonNull Barrier bottomBarrier,
      @NonNull ExpCardView cardView, @NonNull ConstraintLayout contentWrapper,
      @NonNull ExpRoundableImageLayout image, @NonNull FrameLayout rootFrame,
      @NonNull ImageView playIcon, @NonNull FrameLayout podBackground,
      @NonNull ImageView podBackgroundImage, @NonNull View podBorder,
      @NonNull CustomFontView podDuration, @NonNull CustomFontView podName,
      @NonNull CustomFontView podTitle, @NonNull ExpCardView podcastCardView) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.cardView = cardView;
    this.contentWrapper = contentWrapper;
    this.image = image;
    this.rootFrame = rootFrame;
    this.playIcon = playIcon;
    this.podBackground = podBackground;
    this.podBackgroundImage = podBackgroundImage;
    this.podBorder = podBorder;
    this.podDuration = podDuration;
    this.podName = podName;
    this.podTitle = podTitle;
    this.podcastCardView = podcastCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params only. It must be non-null if attachToParent is true, because the
   * root is then added to it.
   */
  @NonNull
  public static PodWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shared_pod_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the field order, with rootFrame taken from the root between image and
   * play_icon.
   */
  @NonNull
  public static PodWidgetBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_barrier;
      // findChildViewById returns a generic type. A view with this id of an incompatible class
      // therefore fails with ClassCastException at assignment rather than taking the missing-id
      // path.
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_wrapper;
      ConstraintLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.image;
      ExpRoundableImageLayout image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Same object as rootView. A root that is not a FrameLayout fails here, after the first four
      // lookups have succeeded.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.pod_background;
      FrameLayout podBackground = ViewBindings.findChildViewById(rootView, id);
      if (podBackground == null) {
        break missingId;
      }

      id = R.id.pod_background_image;
      ImageView podBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (podBackgroundImage == null) {
        break missingId;
      }

      id = R.id.pod_border;
      View podBorder = ViewBindings.findChildViewById(rootView, id);
      if (podBorder == null) {
        break missingId;
      }

      // pod_duration, pod_name and pod_title are all CustomFontView. Each is matched only by its
      // own id, so their order here does not affect which view lands in which field.
      id = R.id.pod_duration;
      CustomFontView podDuration = ViewBindings.findChildViewById(rootView, id);
      if (podDuration == null) {
        break missingId;
      }

      id = R.id.pod_name;
      CustomFontView podName = ViewBindings.findChildViewById(rootView, id);
      if (podName == null) {
        break missingId;
      }

      id = R.id.pod_title;
      CustomFontView podTitle = ViewBindings.findChildViewById(rootView, id);
      if (podTitle == null) {
        break missingId;
      }

      id = R.id.podcast_card_view;
      ExpCardView podcastCardView = ViewBindings.findChildViewById(rootView, id);
      if (podcastCardView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups return non-null.
      return new PodWidgetBinding((FrameLayout) rootView, bottomBarrier, cardView, contentWrapper,
          image, rootFrame, playIcon, podBackground, podBackgroundImage, podBorder, podDuration,
          podName, podTitle, podcastCardView);
    }
    // For example, if pod_border is absent, the message names pod_border and the four ids after it
    // are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
