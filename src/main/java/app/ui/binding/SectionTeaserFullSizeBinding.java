/*
 * Binds a full-size teaser item: a ConstraintLayout root holding a card view, a headline view and
 * an image view. bind resolves them in that order. It returns a binding only when all three are
 * present and otherwise throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserHeadlineView;
import se.brinevo.lib.content.section.ui.TeaserImageView;
import se.brinevo.lib.view.ExpCardView;

public final class SectionTeaserFullSizeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExpCardView cardView;

  @NonNull
  public final TeaserHeadlineView teaserHeadline;

  @NonNull
  public final TeaserImageView teaserImage;

  public SectionTeaserFullSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpCardView cardView, @NonNull TeaserHeadlineView teaserHeadline,
      @NonNull TeaserImageView teaserImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.teaserHeadline = teaserHeadline;
    this.teaserImage = teaserImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTeaserFullSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root stays detached unless attachToParent is true. In that case parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_section_teaser_full_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTeaserFullSizeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id always holds the ID under lookup, so after a break it identifies the missing view.
    missingId: {
      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.teaser_headline;
      TeaserHeadlineView teaserHeadline = ViewBindings.findChildViewById(rootView, id);
      if (teaserHeadline == null) {
        break missingId;
      }

      id = R.id.teaser_image;
      TeaserImageView teaserImage = ViewBindings.findChildViewById(rootView, id);
      if (teaserImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new SectionTeaserFullSizeBinding((ConstraintLayout) rootView, cardView, teaserHeadline,
          teaserImage);
    }
    // A missing headline yields a message ending with id/teaser_headline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
