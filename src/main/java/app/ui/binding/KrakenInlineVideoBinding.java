/*
 * Binds an inline video item: a card, an inline container, a headline, a text line and an included
 * video sub-layout. The included sub-layout gets its own KrakenVideoBinding rather than a plain
 * view. bind looks up each child by id, in order, and hands the include's root to
 * KrakenVideoBinding.bind. It casts the root to ConstraintLayout last and uses it for both
 * rootView and rootFrame. The first missing id raises a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserHeadlineView;
import se.brinevo.lib.ui.actionbar.CustomFontView;
import se.brinevo.lib.view.ExpCardView;

public final class KrakenInlineVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final LinearLayout inlineContainer;

  /**
   * Holds a nested binding for the included layout, so its inner views are reached through this
   * object rather than directly.
   */
  @NonNull
  public final KrakenVideoBinding krakenInclude;

  @NonNull
  public final ConstraintLayout rootFrame;

  @NonNull
  public final TeaserHeadlineView videoHeadline;

  @NonNull
  public final CustomFontView videoText;

  /**
   * The parameter order differs from the field order: rootFrame comes last here. Callers must
   * follow the parameter list, not the field list.
   */
  public KrakenInlineVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView cardView, @NonNull LinearLayout inlineContainer,
      @NonNull KrakenVideoBinding krakenInclude, @NonNull TeaserHeadlineView videoHeadline,
      @NonNull CustomFontView videoText, @NonNull ConstraintLayout rootFrame) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.inlineContainer = inlineContainer;
    this.krakenInclude = krakenInclude;
    this.rootFrame = rootFrame;
    this.videoHeadline = videoHeadline;
    this.videoText = videoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KrakenInlineVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null. It is used only for layout params
    // during inflation itself.
    View root = inflater.inflate(R.layout.item_kraken_inline_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrakenInlineVideoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.inline_container;
      LinearLayout inlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlineContainer == null) {
        break missingId;
      }

      // Only the include's root is checked here. Its inner views are resolved by
      // KrakenVideoBinding.bind.
      id = R.id.kraken_include;
      View krakenInclude = ViewBindings.findChildViewById(rootView, id);
      if (krakenInclude == null) {
        break missingId;
      }
      // Anything thrown by this nested bind is not caught here. It reaches the caller directly and
      // bypasses the missingId message.
      KrakenVideoBinding binding_krakenInclude = KrakenVideoBinding.bind(krakenInclude);

      id = R.id.video_headline;
      TeaserHeadlineView videoHeadline = ViewBindings.findChildViewById(rootView, id);
      if (videoHeadline == null) {
        break missingId;
      }

      id = R.id.video_text;
      CustomFontView videoText = ViewBindings.findChildViewById(rootView, id);
      if (videoText == null) {
        break missingId;
      }

      // Same object as rootView. The cast comes after all lookups, so a wrong root type is noticed
      // only once every child has been found.
      ConstraintLayout rootFrame = (ConstraintLayout) rootView;

      return new KrakenInlineVideoBinding((ConstraintLayout) rootView, cardView, inlineContainer,
          binding_krakenInclude, videoHeadline, videoText, rootFrame);
    }
    // For example, if video_headline is missing, the message names video_headline and video_text
    // is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
