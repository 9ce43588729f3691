/*
 * Wraps the fragment_onboarding layout, whose root is a single ComposeView with no child views to
 * look up. inflate creates it detached and optionally attaches it to the parent; bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import se.brinevo.launcher.R;

public final class OnboardingBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  public OnboardingBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    // addView dereferences parent, so a null parent works only with attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout root is not a ComposeView.
    return new OnboardingBinding((ComposeView) rootView);
  }
}
