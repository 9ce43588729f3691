/*
 * Binds an item whose whole layout is a single TextView. inflate creates it, and bind casts the
 * root and stores it twice, as rootView and as root, since there are no child views to look up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.brinevo.launcher.R;

public final class ItemLegalInfoLinkBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView root;

  public ItemLegalInfoLinkBinding(@NonNull TextView rootView, @NonNull TextView root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLegalInfoLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_legal_info_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ItemLegalInfoLinkBinding.bind(root);
  }

  @NonNull
  public static ItemLegalInfoLinkBinding bind(@NonNull View rootView) {
    // Checked explicitly because no id lookups follow that would otherwise report a problem. The
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView root = (TextView) rootView;

    return new ItemLegalInfoLinkBinding((TextView) rootView, root);
  }
}
