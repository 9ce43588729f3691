/*
 * Binds the item_settings_radio_button layout: a LinearLayout root with a description TextView and
 * an AppCompatRadioButton. inflate creates the tree detached, optionally attaches it, and hands
 * the root to bind. bind resolves the two children by id and either returns a complete binding or
 * throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class SettingsRadioButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatRadioButton radio;

  public SettingsRadioButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull AppCompatRadioButton radio) {
    this.rootView = rootView;
    this.description = description;
    this.radio = radio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from the parent without
    // adding it yet.
    View root = inflater.inflate(R.layout.item_settings_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    // description is looked up before radio, and id keeps the last tried value, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.radio;
      AppCompatRadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new SettingsRadioButtonBinding((LinearLayout) rootView, description, radio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
