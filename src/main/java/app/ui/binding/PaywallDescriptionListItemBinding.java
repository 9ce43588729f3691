/*
 * Binds one row of a paywall description list: an icon and a text beneath a ConstraintLayout root.
 * Either inflate overload creates the layout and passes it to bind. bind looks up the two views by
 * id and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class PaywallDescriptionListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView descriptionIcon;

  @NonNull
  public final TextView descriptionText;

  public PaywallDescriptionListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView descriptionIcon, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.descriptionIcon = descriptionIcon;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The row is created without a parent, so its root
   * gets no parent-derived layout params and is never attached; the caller adds it where needed.
   */
  @NonNull
  public static PaywallDescriptionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return PaywallDescriptionListItemBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallDescriptionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.paywall_description_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PaywallDescriptionListItemBinding.bind(root);
  }

  @NonNull
  public static PaywallDescriptionListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up first, so when both views are absent the message names
      // R.id.paywall_description_icon.
      id = R.id.paywall_description_icon;
      ImageView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.paywall_description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // A root of a type other than ConstraintLayout throws ClassCastException here, after both
      // lookups have passed.
      return new PaywallDescriptionListItemBinding((ConstraintLayout) rootView, descriptionIcon,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
