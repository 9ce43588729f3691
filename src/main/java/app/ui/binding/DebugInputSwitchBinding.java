/*
 * Binds the input-with-switch item: a ConstraintLayout root holding an edit field, a title and a
 * SwitchCompat toggle. inflate creates the view tree and delegates to bind. bind resolves each
 * child by id in a fixed order and throws as soon as one is absent, so a returned binding has
 * every field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DebugInputSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView inputTitle;

  @NonNull
  public final SwitchCompat toggle;

  public DebugInputSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputField,
      @NonNull TextView inputTitle, @NonNull SwitchCompat toggle) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.inputTitle = inputTitle;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugInputSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params here. Attachment is done by
    // the addView call when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_debug_input_with_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugInputSwitchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.input_title;
      TextView inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.toggle;
      // toggle is the last child checked, so a layout lacking both title and toggle reports only
      // the title id.
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new DebugInputSwitchBinding((ConstraintLayout) rootView, inputField, inputTitle,
          toggle);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message; for
    // example, a missing toggle is named by its full resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
