/*
 * Binds an ad teaser item. inflate creates the layout, and bind looks up the company name and its
 * container, the headline, image, prefix and card beneath the ConstraintLayout root. It then finds
 * the included sub-layout by id and wraps it with KrakenVideoBinding.bind. Lookups stop at the
 * first absent id, which is thrown as a NullPointerException with its resource name, and the
 * nested binding is created only after every plain view has been found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.section.ui.TeaserHeadlineView;
import se.brinevo.lib.content.section.ui.TeaserImageView;
import se.brinevo.lib.view.ExpCardView;

public final class ItemSectionAdTeaserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final LinearLayout companyNameContainer;

  @NonNull
  public final ExpCardView cardView;

  /**
   * A binding object built by KrakenVideoBinding.bind from the view found under
   * R.id.kraken_include, not that view itself.
   */
  @NonNull
  public final KrakenVideoBinding krakenInclude;

  @NonNull
  public final TeaserHeadlineView headline;

  @NonNull
  public final TeaserImageView image;

  @NonNull
  public final TextView prefix;

  /**
   * Parameter order differs from field order: cardView and krakenInclude come last here. Callers
   * must pass arguments by this signature, not by the field list above.
   */
  public ItemSectionAdTeaserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView companyName, @NonNull LinearLayout companyNameContainer,
      @NonNull TeaserHeadlineView headline, @NonNull TeaserImageView image,
      @NonNull TextView prefix, @NonNull ExpCardView cardView,
      @NonNull KrakenVideoBinding krakenInclude) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.companyNameContainer = companyNameContainer;
    this.cardView = cardView;
    this.krakenInclude = krakenInclude;
    this.headline = headline;
    this.image = image;
    this.prefix = prefix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionAdTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_section_ad_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemSectionAdTeaserBinding.bind(root);
  }

  @NonNull
  public static ItemSectionAdTeaserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_teaser_company_name;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.ad_teaser_company_name_container;
      LinearLayout companyNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyNameContainer == null) {
        break missingId;
      }

      id = R.id.ad_teaser_headline;
      TeaserHeadlineView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.ad_teaser_image;
      TeaserImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ad_teaser_prefix;
      TextView prefix = ViewBindings.findChildViewById(rootView, id);
      if (prefix == null) {
        break missingId;
      }

      id = R.id.card_view;
      ExpCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.kraken_include;
      // Found as a plain View because only its presence is checked here; the typing of its
      // contents is left to KrakenVideoBinding.bind.
      View krakenInclude = ViewBindings.findChildViewById(rootView, id);
      if (krakenInclude == null) {
        break missingId;
      }
      // Runs only after the include was found, so a null is never passed on. Any failure inside
      // the nested bind comes from that class, not from the missingId path here.
      KrakenVideoBinding binding_krakenInclude = KrakenVideoBinding.bind(krakenInclude);

      return new ItemSectionAdTeaserBinding((ConstraintLayout) rootView, companyName,
          companyNameContainer, headline, image, prefix, cardView, binding_krakenInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
