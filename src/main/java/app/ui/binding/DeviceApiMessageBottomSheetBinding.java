/*
 * Wraps a bottom sheet layout whose root is a single ComposeView. There are no child views to
 * resolve, so bind only checks the root and casts it.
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

public final class DeviceApiMessageBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  public DeviceApiMessageBottomSheetBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceApiMessageBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_api_message_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceApiMessageBottomSheetBinding bind(@NonNull View rootView) {
    // With no child lookups to fail on, this check reports a null root directly, using the
    // parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a ComposeView.
    return new DeviceApiMessageBottomSheetBinding((ComposeView) rootView);
  }
}
