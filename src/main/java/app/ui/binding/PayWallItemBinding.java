/*
 * Wraps a layout whose root is itself a PayWallView, so there are no child lookups. bind casts the
 * root, and both fields refer to that one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.article.ui.PayWallView;

public final class PayWallItemBinding implements ViewBinding {
  @NonNull
  public final PayWallView rootView;

  /**
   * Holds the same object as rootView, assigned from the same cast in bind.
   */
  @NonNull
  public final PayWallView payWall;

  public PayWallItemBinding(@NonNull PayWallView rootView, @NonNull PayWallView payWall) {
    this.rootView = rootView;
    this.payWall = payWall;
  }

  @Override
  @NonNull
  public PayWallView getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWallItemBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView for a null argument. A non-null root
    // that is not a PayWallView fails instead with ClassCastException on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PayWallView payWall = (PayWallView) rootView;

    return new PayWallItemBinding((PayWallView) rootView, payWall);
  }

  @NonNull
  public static PayWallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the PayWallView root is what bind receives. Adding it
    // to parent afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_article_pay_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
