/*
 * Binds fragment_account_settings: a FrameLayout root holding a ComposeView and a border view.
 * inflate builds it detached, attaches it only when asked, and calls bind. bind requires both
 * children, checking account_settings_root first, and throws a NullPointerException naming
 * whichever id was missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class FragmentAccountSettingsBinding implements ViewBinding {
    public final ComposeView accountSettingsRoot;
    public final View tabBorder;
    public final FrameLayout root;

    public FragmentAccountSettingsBinding(FrameLayout frameLayout, ComposeView composeView, View view) {
        this.root = frameLayout;
        this.accountSettingsRoot = composeView;
        this.tabBorder = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    public static FragmentAccountSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the new view, not the parent. When attachToParent is true,
        // addView attaches it and needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_account_settings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static FragmentAccountSettingsBinding bind(View view) {
        int id = R.id.account_settings_root;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, id);
        if (composeView != null) {
            id = R.id.tab_border;
            View viewFindChildViewById = ViewBindings.findChildViewById(view, id);
            if (viewFindChildViewById != null) {
                // The root is cast to FrameLayout only once both children are found.
                return new FragmentAccountSettingsBinding((FrameLayout) view, composeView, viewFindChildViewById);
            }
        }
        // id is still account_settings_root if the ComposeView lookup failed, and tab_border if
        // the second lookup failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
