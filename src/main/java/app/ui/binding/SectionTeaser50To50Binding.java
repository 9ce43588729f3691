/*
 * Binds a layout whose ConstraintLayout root holds a nested container, a guideline and two teaser
 * groups, each with its own headline and image view. bind resolves eight children by ID in a fixed
 * order: container, first teaser, guideline, second teaser, then the headlines and images. It
 * returns a binding only when all eight exist and otherwise throws with the name of the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserHeadlineView;
import se.brinevo.lib.content.section.ui.TeaserImageView;

public final class SectionTeaser50To50Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by ID beneath the root, so it is a separate view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout firstTeaser;

  @NonNull
  public final Guideline guideline5050;

  @NonNull
  public final LinearLayout secondTeaser;

  /**
   * The first and second headline and image fields pair up by name. bind fills them from the
   * teaser_first_* and teaser_second_* IDs respectively, so swapping IDs would swap which teaser a
   * caller updates.
   */
  @NonNull
  public final TeaserHeadlineView teaserFirstHeadline;

  @NonNull
  public final TeaserImageView teaserFirstImage;

  @NonNull
  public final TeaserHeadlineView teaserSecondHeadline;

  @NonNull
  public final TeaserImageView teaserSecondImage;

  public SectionTeaser50To50Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout firstTeaser,
      @NonNull Guideline guideline5050, @NonNull LinearLayout secondTeaser,
      @NonNull TeaserHeadlineView teaserFirstHeadline, @NonNull TeaserImageView teaserFirstImage,
      @NonNull TeaserHeadlineView teaserSecondHeadline,
      @NonNull TeaserImageView teaserSecondImage) {
    this.rootView = rootView;
    this.container = container;
    this.firstTeaser = firstTeaser;
    this.guideline5050 = guideline5050;
    this.secondTeaser = secondTeaser;
    this.teaserFirstHeadline = teaserFirstHeadline;
    this.teaserFirstImage = teaserFirstImage;
    this.teaserSecondHeadline = teaserSecondHeadline;
    this.teaserSecondImage = teaserSecondImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTeaser50To50Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added to parent only when attachToParent is true. In
    // that case a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_section_teaser_50_50, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTeaser50To50Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is reassigned before every lookup. When a lookup fails, the break leaves id on that
    // view's ID for the message below.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.first_teaser;
      LinearLayout firstTeaser = ViewBindings.findChildViewById(rootView, id);
      if (firstTeaser == null) {
        break missingId;
      }

      id = R.id.guideline_50_50;
      Guideline guideline5050 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5050 == null) {
        break missingId;
      }

      id = R.id.second_teaser;
      LinearLayout secondTeaser = ViewBindings.findChildViewById(rootView, id);
      if (secondTeaser == null) {
        break missingId;
      }

      // Headline and image lookups come after both LinearLayout groups. A missing group is
      // therefore reported before any missing headline or image.
      id = R.id.teaser_first_headline;
      TeaserHeadlineView teaserFirstHeadline = ViewBindings.findChildViewById(rootView, id);
      if (teaserFirstHeadline == null) {
        break missingId;
      }

      id = R.id.teaser_first_image;
      TeaserImageView teaserFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (teaserFirstImage == null) {
        break missingId;
      }

      id = R.id.teaser_second_headline;
      TeaserHeadlineView teaserSecondHeadline = ViewBindings.findChildViewById(rootView, id);
      if (teaserSecondHeadline == null) {
        break missingId;
      }

      id = R.id.teaser_second_image;
      TeaserImageView teaserSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (teaserSecondImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new SectionTeaser50To50Binding((ConstraintLayout) rootView, container, firstTeaser,
          guideline5050, secondTeaser, teaserFirstHeadline, teaserFirstImage, teaserSecondHeadline,
          teaserSecondImage);
    }
    // If only teaser_second_image is missing, every earlier lookup passes and the message ends
    // with id/teaser_second_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
