/*
 * Gives typed access to the views of the activity_main layout. inflate builds the tree without
 * attaching it, adds it to a parent only when asked, then calls bind. bind finds each required
 * child by id and either returns a full binding or throws a NullPointerException naming the first
 * id it could not find. The root view fills both root and coordinatorLayout, so bind casts it
 * instead of searching for it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.brinevo.launcher.R;
import se.brinevo.lib.content.banner.BottomBannerView;
import se.brinevo.lib.content.stickypod.StickyNativePodView;
import se.brinevo.lib.ui.bottomBar.BottomNavView;

public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout contentContainer;
    public final CoordinatorLayout coordinatorLayout;
    /**
     * fullscreenAd and toolbar are nested bindings, built by AdToolbarBinding.bind and
     * AppBarToolbarBinding.bind on the views found under fullscreen_ad and toolbar_include.
     */
    public final AdToolbarBinding fullscreenAd;
    public final BottomNavView mainBottomBar;
    public final ProgressBar mainSpinner;
    public final BottomBannerView premiumBanner;
    public final StickyNativePodView stickyNativePodView;
    public final AppBarToolbarBinding toolbar;
    public final CoordinatorLayout root;

    /**
     * The argument order differs from the field order. The first argument becomes root and the
     * fifth becomes coordinatorLayout, and bind passes the same view for both.
     */
    public ActivityMainBinding(CoordinatorLayout coordinatorLayout, FrameLayout frameLayout, AdToolbarBinding adToolbarBinding, BottomNavView bottomNavView, CoordinatorLayout coordinatorLayout2, ProgressBar progressBar, BottomBannerView bottomBannerView, StickyNativePodView stickyNativePodView, AppBarToolbarBinding appBarToolbarBinding) {
        this.root = coordinatorLayout;
        this.contentContainer = frameLayout;
        this.fullscreenAd = adToolbarBinding;
        this.mainBottomBar = bottomNavView;
        this.coordinatorLayout = coordinatorLayout2;
        this.mainSpinner = progressBar;
        this.premiumBanner = bottomBannerView;
        this.stickyNativePodView = stickyNativePodView;
        this.toolbar = appBarToolbarBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.root;
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and never attaches.
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // false is passed so that inflate returns the new view and not the parent, which is what
        // bind needs. When attachToParent is true, addView attaches it, so viewGroup must then be
        // non-null.
        View viewInflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Lookups run in this order: content_container, fullscreen_ad, main_bottom_bar, main_spinner,
     * premium_banner, sticky_native_pod_view, toolbar_include. The root is cast to
     * CoordinatorLayout only after the first three succeed. A root of another type therefore fails
     * with ClassCastException at that point, not with the NullPointerException below.
     */
    public static ActivityMainBinding bind(View view) {
        View viewFindChildViewById;
        int id = R.id.content_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        // The id is assigned inside the condition so that, if fullscreen_ad is missing, id already
        // names it in the exception.
        if (frameLayout != null && (viewFindChildViewById = ViewBindings.findChildViewById(view, (id = R.id.fullscreen_ad))) != null) {
            // fullscreen_ad is turned into its nested binding at once, before the remaining
            // lookups run.
            AdToolbarBinding adToolbarBindingBind = AdToolbarBinding.bind(viewFindChildViewById);
            id = R.id.main_bottom_bar;
            BottomNavView bottomNavView = (BottomNavView) ViewBindings.findChildViewById(view, id);
            if (bottomNavView != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                id = R.id.main_spinner;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    id = R.id.premium_banner;
                    BottomBannerView bottomBannerView = (BottomBannerView) ViewBindings.findChildViewById(view, id);
                    if (bottomBannerView != null) {
                        id = R.id.sticky_native_pod_view;
                        StickyNativePodView stickyNativePodView = (StickyNativePodView) ViewBindings.findChildViewById(view, id);
                        if (stickyNativePodView != null) {
                            id = R.id.toolbar_include;
                            View viewFindChildViewById2 = ViewBindings.findChildViewById(view, id);
                            if (viewFindChildViewById2 != null) {
                                // This runs only when all seven lookups returned non-null. The
                                // root is passed both as root and as coordinatorLayout, and
                                // toolbar_include is wrapped by its own binding only here.
                                return new ActivityMainBinding(coordinatorLayout, frameLayout, adToolbarBindingBind, bottomNavView, coordinatorLayout, progressBar, bottomBannerView, stickyNativePodView, AppBarToolbarBinding.bind(viewFindChildViewById2));
                            }
                        }
                    }
                }
            }
        }
        // id still holds the lookup that returned null, and getResourceName turns it into a
        // readable name. For example, if main_spinner is missing, id is R.id.main_spinner and the
        // message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
