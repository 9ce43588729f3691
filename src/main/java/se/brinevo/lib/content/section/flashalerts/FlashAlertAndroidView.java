package se.brinevo.lib.content.section.flashalerts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import se.brinevo.api.gyarados.model.section.flashes.Flash;
import se.brinevo.launcher.R;

@Metadata(bv = {1, 0, 3}, d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u001a2\u00020\u00012\u00020\u0002:\u0001\u001aB\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\b\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u0010\u001a\u00020\t2\u0006\u0010\u0011\u001a\u00020\u0012H\u0002J\u0010\u0010\u0013\u001a\u00020\u000f2\u0006\u0010\n\u001a\u00020\u000bH\u0016J\u0010\u0010\u0014\u001a\u00020\u000f2\u0006\u0010\u0015\u001a\u00020\u0016H\u0016J\u0010\u0010\u0017\u001a\u00020\u000f2\u0006\u0010\u0018\u001a\u00020\u0019H\u0016R\u000e\u0010\b\u001a\u00020\tX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001b", d2 = {"Lse/brinevo/lib/content/section/flashalerts/FlashAlertAndroidView;", "Landroid/widget/FrameLayout;", "Lse/brinevo/lib/content/section/flashalerts/FlashAlertView;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "anim", "Landroid/view/animation/Animation;", "animListener", "Landroid/view/animation/Animation$AnimationListener;", "displayWidth", "", "clearListeners", "", "getAnimationForText", "animationWidth", "", "setAnimationListener", "setClickListener", "listener", "Landroid/view/View$OnClickListener;", "showFlash", "flash", "Lse/brinevo/api/gyarados/model/section/flashes/Flash;", "Companion", "app_brinevoRelease"}, k = 1, mv = {1, 1, 15})
public final class FlashAlertAndroidView extends FrameLayout implements FlashAlertView {
    private Animation anim;
    private Animation.AnimationListener animListener;
    private final int displayWidth;
    private HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public FlashAlertAndroidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        Resources resources = getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        this.displayWidth = resources.getDisplayMetrics().widthPixels;
    }

    @Override
    public void clearListeners() {
        Animation animation = this.anim;
        if (animation != null) {
            animation.setAnimationListener(null);
            setOnClickListener(null);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("anim");
        throw null;
    }

    @Override
    public void setAnimationListener(Animation.AnimationListener animListener) {
        Intrinsics.checkParameterIsNotNull(animListener, "animListener");
        this.animListener = animListener;
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        setOnClickListener(listener);
    }

    @Override
    public void showFlash(Flash flash) {
        Intrinsics.checkParameterIsNotNull(flash, "flash");
        TextView textView = (TextView) findViewCached(R.id.flash_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "flash_text");
        float textWidth = textView.getPaint().measureText(flash.getMessageText());
        TextView textView2 = (TextView) findViewCached(R.id.flash_extra);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "flash_extra");
        float animationWidth = textWidth + ((float) textView2.getLayoutParams().width);
        LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.flash_animation_container);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "flash_animation_container");
        linearLayout.getLayoutParams().width = (int) animationWidth;
        TextView textView3 = (TextView) findViewCached(R.id.flash_text);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "flash_text");
        textView3.getLayoutParams().width = (int) textWidth;
        ((LinearLayout) findViewCached(R.id.flash_animation_container)).requestLayout();
        TextView textView4 = (TextView) findViewCached(R.id.flash_text);
        Intrinsics.checkExpressionValueIsNotNull(textView4, "flash_text");
        textView4.setText(flash.getMessageText());
        this.anim = getAnimationForText(animationWidth);
        Animation animation = this.anim;
        if (animation != null) {
            Animation.AnimationListener animationListener = this.animListener;
            if (animationListener != null) {
                animation.setAnimationListener(animationListener);
                ((LinearLayout) findViewCached(R.id.flash_animation_container)).startAnimation(this.anim);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("animListener");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("anim");
        throw null;
    }

    private Animation getAnimationForText(float animationWidth) {
        Animation animation = new TranslateAnimation(2, 1.0f, 0, -animationWidth, 0, 0.0f, 0, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        animation.setRepeatMode(1);
        // Duration grows with the distance travelled relative to the screen width
        animation.setDuration((long) (4000 * (this.displayWidth + animationWidth) / this.displayWidth));
        return animation;
    }

    // Looks up child views by id, caching the results
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
