/*
 * Gives typed access to the paywall layout: brand images, headline, description, policy and
 * read-more texts, wrapper layouts, decorative views, an image and a login button. inflate
 * produces the view tree and bind fills every field. bind looks up eighteen children by resource
 * ID in a fixed order and stops at the first one absent. constraintRoot is not looked up but taken
 * from the root itself. A returned binding therefore never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.lib.view.ExpButton;

public final class PaywallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView activeBrand;

  @NonNull
  public final ImageView brandLogos;

  @NonNull
  public final LinearLayout descriptionList;

  /**
   * Held as a plain View, so only View-level methods are available without a cast; the same holds
   * for paywallDiagonal and paywallGradient.
   */
  @NonNull
  public final View paywallBackgroundColor;

  @NonNull
  public final ExpButton paywallButtonLogin;

  @NonNull
  public final LinearLayout paywallContentWrapperBottom;

  @NonNull
  public final LinearLayout paywallContentWrapperTop;

  @NonNull
  public final View paywallDiagonal;

  @NonNull
  public final View paywallGradient;

  @NonNull
  public final AspectRatioImageView paywallImage;

  @NonNull
  public final LinearLayout paywallListProduct;

  @NonNull
  public final FrameLayout paywallReadMore;

  @NonNull
  public final ImageView paywallReadMoreIcon;

  @NonNull
  public final TextView paywallReadMoreText;

  @NonNull
  public final TextView paywallTextDescription;

  @NonNull
  public final TextView paywallTextHeadline;

  @NonNull
  public final TextView paywallTextPolicy;

  /**
   * Refers to the same object as rootView, not to a child, because bind fills it by casting the
   * root.
   */
  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final FrameLayout premiumImageWrapper;

  public PaywallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView activeBrand,
      @NonNull ImageView brandLogos, @NonNull LinearLayout descriptionList,
      @NonNull View paywallBackgroundColor, @NonNull ExpButton paywallButtonLogin,
      @NonNull LinearLayout paywallContentWrapperBottom,
      @NonNull LinearLayout paywallContentWrapperTop, @NonNull View paywallDiagonal,
      @NonNull View paywallGradient, @NonNull AspectRatioImageView paywallImage,
      @NonNull LinearLayout paywallListProduct, @NonNull FrameLayout paywallReadMore,
      @NonNull ImageView paywallReadMoreIcon, @NonNull TextView paywallReadMoreText,
      @NonNull TextView paywallTextDescription, @NonNull TextView paywallTextHeadline,
      @NonNull TextView paywallTextPolicy, @NonNull ConstraintLayout constraintRoot,
      @NonNull FrameLayout premiumImageWrapper) {
    // The constructor only stores references. It does not check that constraintRoot and rootView
    // match; bind ensures that by passing the root for both.
    this.rootView = rootView;
    this.activeBrand = activeBrand;
    this.brandLogos = brandLogos;
    this.descriptionList = descriptionList;
    this.paywallBackgroundColor = paywallBackgroundColor;
    this.paywallButtonLogin = paywallButtonLogin;
    this.paywallContentWrapperBottom = paywallContentWrapperBottom;
    this.paywallContentWrapperTop = paywallContentWrapperTop;
    this.paywallDiagonal = paywallDiagonal;
    this.paywallGradient = paywallGradient;
    this.paywallImage = paywallImage;
    this.paywallListProduct = paywallListProduct;
    this.paywallReadMore = paywallReadMore;
    this.paywallReadMoreIcon = paywallReadMoreIcon;
    this.paywallReadMoreText = paywallReadMoreText;
    this.paywallTextDescription = paywallTextDescription;
    this.paywallTextHeadline = paywallTextHeadline;
    this.paywallTextPolicy = paywallTextPolicy;
    this.constraintRoot = constraintRoot;
    this.premiumImageWrapper = premiumImageWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root ConstraintLayout, the same object as constraintRoot.
    return rootView;
  }

  @NonNull
  public static PaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached while still letting a non-null parent supply its layout
    // params.
    View root = inflater.inflate(R.layout.view_paywall, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is updated before each lookup. A break out of this block therefore leaves id set to the
    // child that could not be found, and the message below reports it.
    missingId: {
      id = R.id.active_brand;
      // The result takes the type of the variable it is assigned to. A view with this ID but a
      // different class throws ClassCastException at this assignment rather than failing the null
      // check.
      ImageView activeBrand = ViewBindings.findChildViewById(rootView, id);
      if (activeBrand == null) {
        break missingId;
      }

      id = R.id.brand_logos;
      ImageView brandLogos = ViewBindings.findChildViewById(rootView, id);
      if (brandLogos == null) {
        break missingId;
      }

      id = R.id.description_list;
      LinearLayout descriptionList = ViewBindings.findChildViewById(rootView, id);
      if (descriptionList == null) {
        break missingId;
      }

      id = R.id.paywall_background_color;
      View paywallBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (paywallBackgroundColor == null) {
        break missingId;
      }

      id = R.id.paywall_button_login;
      ExpButton paywallButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (paywallButtonLogin == null) {
        break missingId;
      }

      id = R.id.paywall_content_wrapper_bottom;
      LinearLayout paywallContentWrapperBottom = ViewBindings.findChildViewById(rootView, id);
      if (paywallContentWrapperBottom == null) {
        break missingId;
      }

      id = R.id.paywall_content_wrapper_top;
      LinearLayout paywallContentWrapperTop = ViewBindings.findChildViewById(rootView, id);
      if (paywallContentWrapperTop == null) {
        break missingId;
      }

      id = R.id.paywall_diagonal;
      View paywallDiagonal = ViewBindings.findChildViewById(rootView, id);
      if (paywallDiagonal == null) {
        break missingId;
      }

      id = R.id.paywall_gradient;
      View paywallGradient = ViewBindings.findChildViewById(rootView, id);
      if (paywallGradient == null) {
        break missingId;
      }

      id = R.id.paywall_image;
      AspectRatioImageView paywallImage = ViewBindings.findChildViewById(rootView, id);
      if (paywallImage == null) {
        break missingId;
      }

      id = R.id.paywall_list_product;
      LinearLayout paywallListProduct = ViewBindings.findChildViewById(rootView, id);
      if (paywallListProduct == null) {
        break missingId;
      }

      id = R.id.paywall_read_more;
      FrameLayout paywallReadMore = ViewBindings.findChildViewById(rootView, id);
      if (paywallReadMore == null) {
        break missingId;
      }

      id = R.id.paywall_read_more_icon;
      ImageView paywallReadMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (paywallReadMoreIcon == null) {
        break missingId;
      }

      id = R.id.paywall_read_more_text;
      TextView paywallReadMoreText = ViewBindings.findChildViewById(rootView, id);
      if (paywallReadMoreText == null) {
        break missingId;
      }

      id = R.id.paywall_text_description;
      TextView paywallTextDescription = ViewBindings.findChildViewById(rootView, id);
      if (paywallTextDescription == null) {
        break missingId;
      }

      id = R.id.paywall_text_headline;
      TextView paywallTextHeadline = ViewBindings.findChildViewById(rootView, id);
      if (paywallTextHeadline == null) {
        break missingId;
      }

      id = R.id.paywall_text_policy;
      TextView paywallTextPolicy = ViewBindings.findChildViewById(rootView, id);
      if (paywallTextPolicy == null) {
        break missingId;
      }

      // The cast sits between lookups. If the root is not a ConstraintLayout, ClassCastException
      // is thrown here, before premium_image_wrapper is checked. Any missing earlier child is
      // still reported first.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.premium_image_wrapper;
      FrameLayout premiumImageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (premiumImageWrapper == null) {
        break missingId;
      }

      // rootView is cast a second time, so rootView and constraintRoot receive the same reference.
      return new PaywallBinding((ConstraintLayout) rootView, activeBrand, brandLogos, descriptionList,
          paywallBackgroundColor, paywallButtonLogin, paywallContentWrapperBottom,
          paywallContentWrapperTop, paywallDiagonal, paywallGradient, paywallImage,
          paywallListProduct, paywallReadMore, paywallReadMoreIcon, paywallReadMoreText,
          paywallTextDescription, paywallTextHeadline, paywallTextPolicy, constraintRoot,
          premiumImageWrapper);
    }
    // getResourceName gives the full name, so a missing paywall_gradient yields a message ending
    // in id/paywall_gradient.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as NullPointerException carrying that resource name, not as a
    // resource lookup error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
