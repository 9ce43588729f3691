/*
 * Binds the live report label item. inflate creates its layout, and bind looks up the Lottie
 * animation view, the card, the label wrapper and the label text beneath the FrameLayout root, in
 * that fixed order. Each lookup must succeed before the next runs. The first absent id is turned
 * into a readable resource name and thrown as a NullPointerException, so no partly filled binding
 * is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class ItemArticleLiveReportLabelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the Lottie animation view from the item layout. This class only hands out the reference
   * and neither starts nor configures the animation.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final LinearLayout liveReportLabelWrapper;

  @NonNull
  public final TextView textLabel;

  public ItemArticleLiveReportLabelBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ExpCardView cardView,
      @NonNull LinearLayout liveReportLabelWrapper, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.cardView = cardView;
    this.liveReportLabelWrapper = liveReportLabelWrapper;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleLiveReportLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is passed only so that the root gets layout params that fit it.
    // Attaching happens in the next step, and only if attachToParent is true, which then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_article_live_report_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemArticleLiveReportLabelBinding.bind(root);
  }

  @NonNull
  public static ItemArticleLiveReportLabelBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it still holds the id that failed. For
    // example, if the card is missing it holds R.id.card_view, and the message ends with that id's
    // resource name.
    int id;
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.live_report_label_wrapper;
      LinearLayout liveReportLabelWrapper = ViewBindings.findChildViewById(rootView, id);
      if (liveReportLabelWrapper == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      return new ItemArticleLiveReportLabelBinding((FrameLayout) rootView, animationView, cardView,
          liveReportLabelWrapper, textLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
