/*
 * Binds a teaser item whose FrameLayout root holds a card, a guideline, a headline view and an
 * image view. bind looks these up by ID, card first. It returns a binding only when all four exist
 * and otherwise throws with the name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserHeadlineView;
import se.brinevo.lib.content.section.ui.TeaserImageView;
import se.brinevo.lib.view.ExpCardView;

public final class SectionTeaser20To33Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  /**
   * Filled from guideline_20_33 rather than an ID matching the field name. Renaming that ID
   * requires changing the lookup in bind.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TeaserHeadlineView teaserHeadline;

  @NonNull
  public final TeaserImageView teaserImage;

  public SectionTeaser20To33Binding(@NonNull FrameLayout rootView, @NonNull ExpCardView cardView,
      @NonNull Guideline guideline, @NonNull TeaserHeadlineView teaserHeadline,
      @NonNull TeaserImageView teaserImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.guideline = guideline;
    this.teaserHeadline = teaserHeadline;
    this.teaserImage = teaserImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTeaser20To33Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached. It is added to parent only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.item_section_teaser_20_33, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTeaser20To33Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id carries the ID being looked up, so a break leaves it pointing at the missing view.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Lookups search only beneath rootView. A card_view or similar ID used in other layouts does
      // not interfere unless it sits inside this tree.
      id = R.id.guideline_20_33;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.teaser_20_33_headline;
      TeaserHeadlineView teaserHeadline = ViewBindings.findChildViewById(rootView, id);
      if (teaserHeadline == null) {
        break missingId;
      }

      id = R.id.teaser_20_33_image;
      TeaserImageView teaserImage = ViewBindings.findChildViewById(rootView, id);
      if (teaserImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a FrameLayout.
      return new SectionTeaser20To33Binding((FrameLayout) rootView, cardView, guideline,
          teaserHeadline, teaserImage);
    }
    // A missing image view gives a message ending with id/teaser_20_33_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
