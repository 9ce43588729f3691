/*
 * Binds a layout consisting of a single TextView with no named children, so the binding carries
 * only the root.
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

public final class LegalInfoFooterBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public LegalInfoFooterBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LegalInfoFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The root is added to parent only on request, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_legal_info_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegalInfoFooterBinding bind(@NonNull View rootView) {
    // No lookup dereferences rootView, and a cast of null succeeds. This check keeps a null root
    // from yielding a binding with a null field.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new LegalInfoFooterBinding((TextView) rootView);
  }
}
