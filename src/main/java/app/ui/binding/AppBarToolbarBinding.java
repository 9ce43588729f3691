/*
 * Holds typed references to an app bar's views. bind takes an already inflated AppBarLayout and
 * looks up the toolbar, its button, the button's wrapper, the logo, the title and the outer
 * wrapper by resource id, then returns them together in one object with final fields. The first id
 * that cannot be found stops the lookup and is reported by name in a NullPointerException. Callers
 * therefore get either a fully populated binding or an exception, and they must inflate or include
 * the layout themselves before calling bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.actionbar.CustomFontView;

public final class AppBarToolbarBinding implements ViewBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Same object as rootView, because bind casts the root to AppBarLayout for both fields.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarButton;

  @NonNull
  public final FrameLayout toolbarButtonWrapper;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final CustomFontView toolbarTitle;

  @NonNull
  public final LinearLayout toolbarWrapper;

  public AppBarToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarButton, @NonNull FrameLayout toolbarButtonWrapper,
      @NonNull ImageView toolbarLogo, @NonNull CustomFontView toolbarTitle,
      @NonNull LinearLayout toolbarWrapper) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.toolbarButton = toolbarButton;
    this.toolbarButtonWrapper = toolbarButtonWrapper;
    this.toolbarLogo = toolbarLogo;
    this.toolbarTitle = toolbarTitle;
    this.toolbarWrapper = toolbarWrapper;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up. After a break it is the id that was not found, and
    // the message below names it.
    int id;
    missingId: {
      // The root is taken by cast rather than by lookup. A root of any other type fails here with
      // ClassCastException instead of the missing-view exception.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.toolbar;
      // ViewBindings.findChildViewById searches only below rootView, so every view fetched this
      // way must be a descendant of the root, not the root itself.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_button;
      ImageView toolbarButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButton == null) {
        break missingId;
      }

      id = R.id.toolbar_button_wrapper;
      FrameLayout toolbarButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtonWrapper == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomFontView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbarWrapper;
      LinearLayout toolbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrapper == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((AppBarLayout) rootView, appBarLayout, toolbar, toolbarButton,
          toolbarButtonWrapper, toolbarLogo, toolbarTitle, toolbarWrapper);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry. For
    // example, if the title is absent, the message ends with the name for id/toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
