/*
 * Collects the views of a long-read article header. inflate creates the layout, and bind fetches
 * the headline, author, photographer and premium tag views, the header and text wrappers, and the
 * picture image below the ConstraintLayout root. The root is also exposed a second time as
 * container. Lookups happen in a fixed order and stop at the first absent id, which is reported as
 * a NullPointerException carrying its resource name. A returned binding therefore has every field
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserImageView;

public final class ItemArticleLongreadHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView articleHeadline;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final LinearLayout longreadHeaderWrapper;

  /**
   * Same object as rootView; set by casting the root, not by id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout longreadTextWrapper;

  @NonNull
  public final TextView photographerText;

  @NonNull
  public final TeaserImageView pictureImage;

  @NonNull
  public final ImageView premiumTag;

  public ItemArticleLongreadHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleHeadline, @NonNull TextView authorText,
      @NonNull LinearLayout longreadHeaderWrapper, @NonNull ConstraintLayout container,
      @NonNull LinearLayout longreadTextWrapper, @NonNull TextView photographerText,
      @NonNull TeaserImageView pictureImage, @NonNull ImageView premiumTag) {
    this.rootView = rootView;
    this.articleHeadline = articleHeadline;
    this.authorText = authorText;
    this.longreadHeaderWrapper = longreadHeaderWrapper;
    this.container = container;
    this.longreadTextWrapper = longreadTextWrapper;
    this.photographerText = photographerText;
    this.pictureImage = pictureImage;
    this.premiumTag = premiumTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleLongreadHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_article_longread_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemArticleLongreadHeaderBinding.bind(root);
  }

  @NonNull
  public static ItemArticleLongreadHeaderBinding bind(@NonNull View rootView) {
    // The last id assigned before a break, which supplies the exception message below.
    int id;
    missingId: {
      id = R.id.article_headline;
      TextView articleHeadline = ViewBindings.findChildViewById(rootView, id);
      if (articleHeadline == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.longread_header_wrapper;
      LinearLayout longreadHeaderWrapper = ViewBindings.findChildViewById(rootView, id);
      if (longreadHeaderWrapper == null) {
        break missingId;
      }

      // Placed between the lookups but needs no null check, since the root is always present. The
      // cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.longread_text_wrapper;
      LinearLayout longreadTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (longreadTextWrapper == null) {
        break missingId;
      }

      id = R.id.photographer_text;
      TextView photographerText = ViewBindings.findChildViewById(rootView, id);
      if (photographerText == null) {
        break missingId;
      }

      id = R.id.picture_image;
      TeaserImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureImage == null) {
        break missingId;
      }

      id = R.id.premium_tag;
      // The generic lookup result is cast on assignment. A view of another class under this id
      // therefore throws ClassCastException rather than the missing-view exception.
      ImageView premiumTag = ViewBindings.findChildViewById(rootView, id);
      if (premiumTag == null) {
        break missingId;
      }

      return new ItemArticleLongreadHeaderBinding((ConstraintLayout) rootView, articleHeadline,
          authorText, longreadHeaderWrapper, container, longreadTextWrapper, photographerText,
          pictureImage, premiumTag);
    }
    // Reached only through a break. For example, if the photographer text is absent, id is
    // R.id.photographer_text and the message reads "Missing required view with ID:" followed by
    // that id's package:id/photographer_text name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
