/*
 * Binds the item_settings_switch_button layout: a LinearLayout root holding a description TextView
 * and a SwitchCompat. inflate builds the tree detached, adds it to the parent if asked, and calls
 * bind. bind finds description and then switch_button by id; if either is absent it throws a
 * NullPointerException naming that resource, otherwise it returns a binding with every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class SettingsSwitchButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final SwitchCompat switchButton;

  public SettingsSwitchButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull SwitchCompat switchButton) {
    this.rootView = rootView;
    this.description = description;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSwitchButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings_switch_button, parent, false);
    if (attachToParent) {
      // parent is dereferenced, so it must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSwitchButtonBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id names the lookup that failed, for example R.id.switch_button when only the
    // description exists.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchCompat switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check and throws ClassCastException for any other root
      // type.
      return new SettingsSwitchButtonBinding((LinearLayout) rootView, description, switchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
