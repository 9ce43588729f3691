/*
 * Binds a tab bar whose views are inflated straight into a caller-supplied parent, so the
 * binding's root is that parent and not a view of its own. bind looks up two gradient images and
 * the tab layout below the root, in order, and throws on the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.tabbar.ExpTabLayout;

public final class TabBarBinding implements ViewBinding {
  /**
   * Typed as plain View because bind accepts any root and does no cast, unlike the other bindings.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView gradientLeft;

  @NonNull
  public final ImageView gradientRight;

  @NonNull
  public final ExpTabLayout tabLayout;

  public TabBarBinding(@NonNull View rootView, @NonNull ImageView gradientLeft,
      @NonNull ImageView gradientRight, @NonNull ExpTabLayout tabLayout) {
    this.rootView = rootView;
    this.gradientLeft = gradientLeft;
    this.gradientRight = gradientRight;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Works on any View, since the root is passed through unchanged. Only the three children must
   * exist below it.
   */
  @NonNull
  public static TabBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gradient_left;
      ImageView gradientLeft = ViewBindings.findChildViewById(rootView, id);
      if (gradientLeft == null) {
        break missingId;
      }

      id = R.id.gradient_right;
      ImageView gradientRight = ViewBindings.findChildViewById(rootView, id);
      if (gradientRight == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      ExpTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new TabBarBinding(rootView, gradientLeft, gradientRight, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is required here. There is no detached mode, because the content is always placed into
   * parent.
   */
  @NonNull
  public static TabBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails with a message naming parent, before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent and returns parent. bind is
    // therefore run on parent, which becomes rootView.
    inflater.inflate(R.layout.view_exp_tab_bar_layout_container, parent);
    return bind(parent);
  }
}
