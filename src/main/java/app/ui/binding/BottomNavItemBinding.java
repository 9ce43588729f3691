/*
 * Binds the view_bottom_nav_item layout. inflate creates it without attaching, adds it to the
 * parent only when asked, and returns bind's result. bind gathers the image, text and badge
 * children, or throws a NullPointerException naming the first absent id. The root must be a
 * FrameLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class BottomNavItemBinding implements ViewBinding {
    public final ImageView bottomItemImage;
    public final TextView bottomItemText;
    /**
     * redBadge is typed as a plain View, so any view class under red_badge binds without a cast.
     */
    public final View redBadge;
    public final FrameLayout root;

    public BottomNavItemBinding(FrameLayout frameLayout, ImageView imageView, TextView textView, View view) {
        this.root = frameLayout;
        this.bottomItemImage = imageView;
        this.bottomItemText = textView;
        this.redBadge = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    public static BottomNavItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false keeps inflate returning the inflated view instead of the parent. addView attaches
        // it afterward when asked, which requires a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.view_bottom_nav_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Lookups run image, then text, then badge. The first null stops the chain, and its id, kept
     * in id, goes into the message.
     */
    public static BottomNavItemBinding bind(View view) {
        int id = R.id.bottom_item_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.bottom_item_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.red_badge;
                View viewFindChildViewById = ViewBindings.findChildViewById(view, id);
                if (viewFindChildViewById != null) {
                    // The FrameLayout cast comes last, after all three children are found. A root
                    // of another type then throws ClassCastException rather than the
                    // NullPointerException below.
                    return new BottomNavItemBinding((FrameLayout) view, imageView, textView, viewFindChildViewById);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
