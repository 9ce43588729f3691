/*
 * Binds item_section_carousel: a ConstraintLayout root holding a RecyclerView, a plain view and a
 * LinearLayout. inflate builds the tree detached, adds it to the parent only when asked, and
 * returns bind's result. bind looks up the three children in order and either returns the binding
 * or throws a NullPointerException with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;

public final class SectionCarouselBinding implements ViewBinding {
    public final RecyclerView carousel;
    /**
     * carouselAdBottom is typed as a plain View, so any view class under carousel_ad_bottom binds
     * without a cast.
     */
    public final View carouselAdBottom;
    public final LinearLayout carouselContainer;
    public final ConstraintLayout root;

    public SectionCarouselBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, View view, LinearLayout linearLayout) {
        this.root = constraintLayout;
        this.carousel = recyclerView;
        this.carouselAdBottom = view;
        this.carouselContainer = linearLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static SectionCarouselBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false makes inflate return the inflated view, not the parent. addView attaches it when
        // requested and needs a non-null viewGroup.
        View viewInflate = layoutInflater.inflate(R.layout.item_section_carousel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * id always holds the id looked up last, so the thrown message names the first missing view,
     * checked in field order.
     */
    public static SectionCarouselBinding bind(View view) {
        int id = R.id.carousel;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.carousel_ad_bottom;
            View viewFindChildViewById = ViewBindings.findChildViewById(view, id);
            if (viewFindChildViewById != null) {
                id = R.id.carousel_container;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    // The root is cast to ConstraintLayout only after all three children are
                    // found. A root of another type throws ClassCastException here.
                    return new SectionCarouselBinding((ConstraintLayout) view, recyclerView, viewFindChildViewById, linearLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
