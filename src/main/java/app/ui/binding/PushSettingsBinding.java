/*
 * Binds the fragment_push_settings layout: a FrameLayout root with a ComposeView and a tab border
 * view under it. inflate creates the tree without attaching it, adds it to the parent on request,
 * and calls bind. bind looks up both children by id, or throws naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class PushSettingsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ComposeView pushSettingsRoot;

  @NonNull
  public final View tabBorder;

  public PushSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView pushSettingsRoot, @NonNull View tabBorder) {
    this.rootView = rootView;
    this.pushSettingsRoot = pushSettingsRoot;
    this.tabBorder = tabBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_push_settings, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushSettingsBinding bind(@NonNull View rootView) {
    int id;
    // If push_settings_root is missing, the break happens with id still R.id.push_settings_root.
    // tab_border is then not checked, and the error names push_settings_root.
    missingId: {
      id = R.id.push_settings_root;
      ComposeView pushSettingsRoot = ViewBindings.findChildViewById(rootView, id);
      if (pushSettingsRoot == null) {
        break missingId;
      }

      id = R.id.tab_border;
      View tabBorder = ViewBindings.findChildViewById(rootView, id);
      if (tabBorder == null) {
        break missingId;
      }

      // The root must be a FrameLayout; the cast is reached only when both children exist.
      return new PushSettingsBinding((FrameLayout) rootView, pushSettingsRoot, tabBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
