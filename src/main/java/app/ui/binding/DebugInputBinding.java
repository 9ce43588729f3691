/*
 * Holds typed references to the input item's root and its three children: an edit field, a title
 * and a submit button. inflate builds the layout under an optional parent and hands the root to
 * bind. bind looks up each child by id and either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DebugInputBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView inputTitle;

  @NonNull
  public final ExpButton submitButton;

  public DebugInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText inputField,
      @NonNull TextView inputTitle, @NonNull ExpButton submitButton) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.inputTitle = inputTitle;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by the inflater, so parent must
    // be non-null when it is true.
    View root = inflater.inflate(R.layout.item_debug_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugInputBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.input_field;
      // findChildViewById is generic, so a view with this id but a different type throws
      // ClassCastException here rather than taking the missing-id path.
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.input_title;
      TextView inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.submit_button;
      ExpButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new DebugInputBinding((ConstraintLayout) rootView, inputField, inputTitle,
          submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
