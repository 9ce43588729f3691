/*
 * Wraps the item_debug_button layout, whose root is itself the ExpButton, so there are no child
 * lookups and both fields point to the same view.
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

public final class DebugButtonBinding implements ViewBinding {
  @NonNull
  public final ExpButton rootView;

  @NonNull
  public final ExpButton button;

  public DebugButtonBinding(@NonNull ExpButton rootView, @NonNull ExpButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public ExpButton getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_debug_button, parent, false);
    if (attachToParent) {
      // Called on parent, so parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugButtonBinding bind(@NonNull View rootView) {
    // Rejects null up front, because casting null succeeds in Java and would leave both fields
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an ExpButton; button and rootView end up as one
    // object.
    ExpButton button = (ExpButton) rootView;

    return new DebugButtonBinding((ExpButton) rootView, button);
  }
}
