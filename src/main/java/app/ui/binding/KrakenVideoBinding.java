/*
 * Wraps a video item view tree in typed fields: a guideline, a player card, a circular progress
 * indicator, a preview image, and two text views. It offers only bind, so the views must already
 * be inflated before they are wrapped. bind resolves six ids in a fixed order and throws
 * NullPointerException with the resource name of the first one absent. The root must be a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpCardView;

public final class KrakenVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline only positions other views and draws nothing. It is still a required field, so
   * bind fails if the layout drops it.
   */
  @NonNull
  public final Guideline guideline75;

  @NonNull
  public final ExpCardView krakenPlayerView;

  /**
   * Holds the Material Components progress indicator found under id krakenProgressBar.
   */
  @NonNull
  public final CircularProgressIndicator krakenProgressBar;

  @NonNull
  public final AspectRatioImageView videoImage;

  @NonNull
  public final TextView videoPill;

  @NonNull
  public final TextView videoTitle;

  public KrakenVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline75, @NonNull ExpCardView krakenPlayerView,
      @NonNull CircularProgressIndicator krakenProgressBar,
      @NonNull AspectRatioImageView videoImage, @NonNull TextView videoPill,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.guideline75 = guideline75;
    this.krakenPlayerView = krakenPlayerView;
    this.krakenProgressBar = krakenProgressBar;
    this.videoImage = videoImage;
    this.videoPill = videoPill;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. A tree that lacks both video_image and video_title reports
   * video_image, because the block is left at the first null.
   */
  @NonNull
  public static KrakenVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline_75;
      Guideline guideline75 = ViewBindings.findChildViewById(rootView, id);
      if (guideline75 == null) {
        break missingId;
      }

      id = R.id.krakenPlayerView;
      ExpCardView krakenPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (krakenPlayerView == null) {
        break missingId;
      }

      id = R.id.krakenProgressBar;
      CircularProgressIndicator krakenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (krakenProgressBar == null) {
        break missingId;
      }

      id = R.id.video_image;
      AspectRatioImageView videoImage = ViewBindings.findChildViewById(rootView, id);
      if (videoImage == null) {
        break missingId;
      }

      id = R.id.video_pill;
      TextView videoPill = ViewBindings.findChildViewById(rootView, id);
      if (videoPill == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // The cast of the root happens only after every lookup succeeds. A wrong root type therefore
      // surfaces as ClassCastException, not as a missing-view error.
      return new KrakenVideoBinding((ConstraintLayout) rootView, guideline75, krakenPlayerView,
          krakenProgressBar, videoImage, videoPill, videoTitle);
    }
    // id still holds the last id tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
