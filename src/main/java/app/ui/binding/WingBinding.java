/*
 * Binds the view_wing layout into a caller's parent. inflate attaches the layout's views to that
 * parent, and bind uses the parent as root to find the single CustomFontView label, throwing a
 * NullPointerException with its resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;

public final class WingBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final CustomFontView textLabel;

  public WingBinding(@NonNull View rootView, @NonNull CustomFontView textLabel) {
    this.rootView = rootView;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WingBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the error path can only ever name R.id.text_label.
    missingId: {
      id = R.id.text_label;
      CustomFontView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      return new WingBinding(rootView, textLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // parent is mandatory, being both where the layout is inflated and the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_wing, parent);
    return bind(parent);
  }
}
