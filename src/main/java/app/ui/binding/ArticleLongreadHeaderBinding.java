/*
 * Gives typed access to the views of item_article_longread_header_fullscreen. inflate creates the
 * tree detached, attaches it only on request and hands it to bind. bind resolves eight required
 * children by id and returns the binding, or throws a NullPointerException naming the first one
 * missing. The root view is stored twice, as root and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.ui.wing.Wing;

public final class ArticleLongreadHeaderBinding implements ViewBinding {
    public final TextView author;
    public final ConstraintLayout container;
    public final TextView headline;
    public final FrameLayout mediaContainer;
    public final TextView photographer;
    public final ImageView pictureImage;
    public final ImageView premiumTag;
    public final Wing premiumWing;
    /**
     * root and container hold the same ConstraintLayout, since bind passes the root view for both.
     */
    public final ConstraintLayout root;
    public final LinearLayout wrapper;

    /**
     * The argument order does not follow the field declarations: headline is second and container
     * is fifth. Because several parameters share a type, a swapped call still compiles and binds
     * the wrong views.
     */
    public ArticleLongreadHeaderBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, LinearLayout linearLayout, ConstraintLayout constraintLayout2, FrameLayout frameLayout, TextView textView3, ImageView imageView, ImageView imageView2, Wing wing) {
        this.root = constraintLayout;
        this.headline = textView;
        this.author = textView2;
        this.wrapper = linearLayout;
        this.container = constraintLayout2;
        this.mediaContainer = frameLayout;
        this.photographer = textView3;
        this.pictureImage = imageView;
        this.premiumTag = imageView2;
        this.premiumWing = wing;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ArticleLongreadHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the new view rather than the parent. Attachment, when asked
        // for, happens through addView, which needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_article_longread_header_fullscreen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Each lookup stores its id in id before the null test, so the exception names the first
     * missing view in this order.
     */
    public static ArticleLongreadHeaderBinding bind(View view) {
        int id = R.id.article_headline;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.author_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = R.id.longread_header_wrapper;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    // The root is cast only after headline, author and wrapper are found. A root
                    // that is not a ConstraintLayout throws ClassCastException here, before
                    // mediaContainer is checked.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    id = R.id.mediaContainer;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (frameLayout != null) {
                        id = R.id.photographer_text;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = R.id.picture_image;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView != null) {
                                id = R.id.premium_tag;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView2 != null) {
                                    id = R.id.premium_wing;
                                    Wing wing = (Wing) ViewBindings.findChildViewById(view, id);
                                    if (wing != null) {
                                        // This runs only when all eight lookups succeeded. The
                                        // root goes in as both root and container.
                                        return new ArticleLongreadHeaderBinding(constraintLayout, textView, textView2, linearLayout, constraintLayout, frameLayout, textView3, imageView, imageView2, wing);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if picture_image is absent, id equals R.id.picture_image when this runs,
        // and that resource's name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
