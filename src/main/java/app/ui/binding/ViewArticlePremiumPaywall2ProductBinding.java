/*
 * Binds a layout that consists of a single ExpButton. Both inflate overloads create it, and bind
 * casts the root, exposing the same button as rootView and as root since there are no children to
 * look up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpButton;

public final class ViewArticlePremiumPaywall2ProductBinding implements ViewBinding {
  @NonNull
  public final ExpButton rootView;

  @NonNull
  public final ExpButton root;

  public ViewArticlePremiumPaywall2ProductBinding(@NonNull ExpButton rootView,
      @NonNull ExpButton root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public ExpButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArticlePremiumPaywall2ProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing null as the parent means the button is created detached and without parent layout
    // params.
    return ViewArticlePremiumPaywall2ProductBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArticlePremiumPaywall2ProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_article_premium_paywall_2_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ViewArticlePremiumPaywall2ProductBinding.bind(root);
  }

  @NonNull
  public static ViewArticlePremiumPaywall2ProductBinding bind(@NonNull View rootView) {
    // Checked explicitly because no id lookups follow. A null root fails here with the message
    // rootView instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an ExpButton.
    ExpButton root = (ExpButton) rootView;

    return new ViewArticlePremiumPaywall2ProductBinding((ExpButton) rootView, root);
  }
}
