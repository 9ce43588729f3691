/*
 * Wraps the item_shared_dfp_ad layout, whose root is a DfpAdView. Both fields hold that same view,
 * and bind performs only a null check and a cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.brinevo.launcher.R;
import se.brinevo.lib.ads.dfp.DfpAdView;

public final class SharedDfpAdBinding implements ViewBinding {
  @NonNull
  public final DfpAdView rootView;

  @NonNull
  public final DfpAdView adView;

  public SharedDfpAdBinding(@NonNull DfpAdView rootView, @NonNull DfpAdView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  @Override
  @NonNull
  public DfpAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedDfpAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shared_dfp_ad, parent, false);
    if (attachToParent) {
      // A null parent is allowed only with attachToParent false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedDfpAdBinding bind(@NonNull View rootView) {
    // A null root is refused here, since the casts below would accept null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a DfpAdView.
    DfpAdView adView = (DfpAdView) rootView;

    return new SharedDfpAdBinding((DfpAdView) rootView, adView);
  }
}
