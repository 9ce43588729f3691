/*
 * Binds view_dfp_ad: a LinearLayout root with a settings ImageView, a FrameLayout content slot and
 * an info TextView. inflate builds the tree detached, attaches it on request, and calls bind. bind
 * returns the binding only if all three children exist, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class ViewDfpAdBinding implements ViewBinding {
    public final ImageView adSettingsButton;
    public final FrameLayout dfpAdContent;
    public final TextView dfpAdInfo;
    public final LinearLayout root;

    public ViewDfpAdBinding(LinearLayout linearLayout, ImageView imageView, FrameLayout frameLayout, TextView textView) {
        this.root = linearLayout;
        this.adSettingsButton = imageView;
        this.dfpAdContent = frameLayout;
        this.dfpAdInfo = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }

    public static ViewDfpAdBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the inflated view rather than the parent. addView attaches it
        // when asked, so viewGroup must then be non-null.
        View viewInflate = layoutInflater.inflate(R.layout.view_dfp_ad, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * id is rewritten before each lookup. A missing dfp_ad_content, for example, is reported by
     * that resource name.
     */
    public static ViewDfpAdBinding bind(View view) {
        int id = R.id.ad_settings_button;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.dfp_ad_content;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frameLayout != null) {
                id = R.id.dfp_ad_info;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    // The LinearLayout cast comes after all three lookups succeed. A root of
                    // another type throws ClassCastException here.
                    return new ViewDfpAdBinding((LinearLayout) view, imageView, frameLayout, textView);
                }
            }
        }
        // Only one id is ever reported. A layout missing both ad_settings_button and dfp_ad_info
        // names just ad_settings_button, because that lookup runs first.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
