/*
 * Shows linked image widgets as a swipeable pager whose page height is set in onMeasure. A
 * resource flag decides the height: a fixed dimension when it is true, or the width less both
 * paddings when it is false. Padding and a 10 dp page margin are set after inflation. The current
 * page is saved and restored through a Bundle, and a page change listener reads the paddings
 * through static accessors.
 */
package se.brinevo.lib.content.section.widgets.rotator;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.List;

import se.brinevo.api.gyarados.model.section.widgets.LinkedImageWidget;
import se.brinevo.launcher.R;
import se.brinevo.lib.navigation.DispatchRequest;
import se.brinevo.shared.util.DimensionsKt;

public final class RotatorAndroidView extends ViewPager implements RotatorView {
    private HashMap<Integer, View> viewCache;
    /**
     * Each padding comes from its initializer on first use, with the context passed to the
     * constructor, and is then cached.
     */
    private final Lazy<Integer> outerPaddingDelegate;
    private final Lazy<Integer> innerPaddingDelegate;

    public RotatorAndroidView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.outerPaddingDelegate = LazyKt.lazy(new OuterPaddingInitializer(context));
        this.innerPaddingDelegate = LazyKt.lazy(new InnerPaddingInitializer(context));
    }

    // Gives the page change listener access to the private paddings.
    public static final int innerPaddingOf(RotatorAndroidView view) {
        return view.getInnerPadding();
    }

    public static final int outerPaddingOf(RotatorAndroidView view) {
        return view.getOuterPadding();
    }

    private final int getInnerPadding() {
        return ((Number) innerPaddingDelegate.getValue()).intValue();
    }

    private final int getOuterPadding() {
        return ((Number) outerPaddingDelegate.getValue()).intValue();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The string is built only when a Timber tree is planted, so no string concatenation
        // happens otherwise.
        if (timber.log.Timber.treeCount() > 0) {
            timber.log.Timber.d((Throwable) null, "rotator: innerPadding: " + getInnerPadding());
        }
        ((RotatorAndroidView) findCachedViewById(R.id.rotator_pager)).setPadding(getOuterPadding(), 0, getInnerPadding(), 0);
        ViewPager viewPager = (RotatorAndroidView) findCachedViewById(R.id.rotator_pager);
        viewPager.setClipToPadding(false);
        ViewPager marginPager = (RotatorAndroidView) findCachedViewById(R.id.rotator_pager);
        Context context = getContext();
        marginPager.setPageMargin(DimensionsKt.dpToPx(context, 10.0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        Context context = getContext();
        int height;
        // When the flag is false the height follows the width; for example, 400 px wide with 20 px
        // outer and 60 px inner padding gives a 320 px height. The width is passed on unchanged.
        if (context.getResources().getBoolean(2130968580)) {
            height = getContext().getResources().getDimensionPixelSize(2131099806);
        } else {
            height = size - getOuterPadding() - getInnerPadding();
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(size, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Only a Bundle made by onSaveInstanceState is unpacked. The page is set first, then the
        // wrapped parent state is restored. Any other state goes straight to the parent.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            ViewPager viewPager = (RotatorAndroidView) findCachedViewById(R.id.rotator_pager);
            viewPager.setCurrentItem(bundle.getInt("page", 0));
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is kept under "superState" and the current page under "page", which
        // are the keys that onRestoreInstanceState reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        ViewPager viewPager = (RotatorAndroidView) findCachedViewById(R.id.rotator_pager);
        bundle.putInt("page", viewPager.getCurrentItem());
        return bundle;
    }

    @Override
    public void setItems(List<LinkedImageWidget> items, PublishSubject<DispatchRequest> clickObservable) {
        ViewPager viewPager = (RotatorAndroidView) findCachedViewById(R.id.rotator_pager);
        Context context = getContext();
        // The adapter gets the same resource flag that onMeasure uses, so pages can match the
        // chosen height mode.
        viewPager.setAdapter(new RotatorPagerAdapter(context, getContext().getResources().getBoolean(2130968580), items, clickObservable));
        ((RotatorAndroidView) findCachedViewById(R.id.rotator_pager)).addOnPageChangeListener(new RotatorPageChangeListener(this, items));
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
