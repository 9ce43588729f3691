/*
 * Binds item_article_native_video: two ExpCardView children, a circular progress indicator and a
 * text view under a FrameLayout root. inflate creates the tree without attaching it, optionally
 * adds it to the parent, and returns bind's result. bind requires all four children, or else
 * throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import se.brinevo.launcher.R;
import se.brinevo.lib.view.ExpCardView;

public final class ItemArticleNativeVideoBinding implements ViewBinding {
    public final ExpCardView cardView;
    public final ExpCardView mediaContainer;
    public final CircularProgressIndicator progressBar;
    public final FrameLayout root;
    public final TextView videoPill;

    /**
     * The two ExpCardView parameters share a type. The second argument becomes cardView and the
     * third becomes mediaContainer, and swapping them still compiles but binds the wrong views.
     */
    public ItemArticleNativeVideoBinding(FrameLayout frameLayout, ExpCardView expCardView, ExpCardView expCardView2, CircularProgressIndicator circularProgressIndicator, TextView textView) {
        this.root = frameLayout;
        this.cardView = expCardView;
        this.mediaContainer = expCardView2;
        this.progressBar = circularProgressIndicator;
        this.videoPill = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    public static ItemArticleNativeVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the inflated view rather than the parent. addView attaches it
        // afterward when requested, which needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_article_native_video, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Checked in the order card_view, mediaContainer, progressBar, video_pill. id keeps the current
     * id, so the message names the first absent view.
     */
    public static ItemArticleNativeVideoBinding bind(View view) {
        int id = R.id.card_view;
        ExpCardView expCardView = (ExpCardView) ViewBindings.findChildViewById(view, id);
        if (expCardView != null) {
            id = R.id.mediaContainer;
            ExpCardView expCardView2 = (ExpCardView) ViewBindings.findChildViewById(view, id);
            if (expCardView2 != null) {
                id = R.id.progressBar;
                CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
                if (circularProgressIndicator != null) {
                    id = R.id.video_pill;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        // The root is cast only after all four lookups succeed, so a root of
                        // another type throws ClassCastException here.
                        return new ItemArticleNativeVideoBinding((FrameLayout) view, expCardView, expCardView2, circularProgressIndicator, textView);
                    }
                }
            }
        }
        // For example, if progressBar is absent, id equals R.id.progressBar when this runs, and
        // the message carries its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
