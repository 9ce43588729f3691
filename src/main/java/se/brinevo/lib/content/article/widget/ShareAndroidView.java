/*
 * Wires and themes two buttons, one that shares an article and one that copies its URL. The
 * listeners go straight onto the buttons, and setTheme tints both buttons' outlines and icons with
 * the theme colour. Child lookups go through findCachedView, which searches each id once and then
 * reuses the view it found.
 */
package se.brinevo.lib.content.article.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.HashMap;

import se.brinevo.api.config.model.ContentTheme;
import se.brinevo.launcher.R;
import se.brinevo.shared.extensions.ViewExtensionsKt;
import se.brinevo.shared.extensions.ViewVisibility;

public final class ShareAndroidView
   extends RelativeLayout
   implements ShareView {
   /**
    * Created on first lookup and keyed by the boxed view id; stays null until findCachedView runs.
    */
   private HashMap viewCache;

   public ShareAndroidView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Looks a child view up by id once and keeps it for later calls
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      // A miss falls back to findViewById, and so does an earlier lookup that stored null, so a
      // missing id is searched again on each call.
      if(cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void setCopyUrlClickListener(OnClickListener listener) {
      ((Button)this.findCachedView(R.id.share_article_copy)).setOnClickListener(listener);
   }

   @Override
   public void setShareClickListener(OnClickListener listener) {
      ((Button)this.findCachedView(R.id.share_article)).setOnClickListener(listener);
   }

   /**
    * The stroke width is worked out once and used for both outlines, so the two buttons get
    * matching borders at any screen density.
    */
   @Override
   public void setTheme(ContentTheme theme) {
      // outline width of 1dp, tinted with the theme colour
      int strokeWidth = ViewVisibility.dpToPx(this, 1);
      Button shareButton = (Button)this.findCachedView(R.id.share_article);
      Drawable drawable = AppCompatResources.getDrawable(shareButton.getContext(), 2131165379);
      // If the icon cannot be loaded, the share button keeps its current compound drawable
      // untinted.
      if(drawable != null) {
         drawable.setColorFilter(theme.getTintColor(), PorterDuff.Mode.SRC_IN);
         ViewExtensionsKt.setCompoundDrawable$default(shareButton, drawable, null, null, null, 14, null);
      }

      drawable = shareButton.getBackground();
      GradientDrawable shape = null;
      Object background = shape;
      // Only a GradientDrawable background gets an outline; any other type leaves background null,
      // so the stroke is skipped.
      if(drawable instanceof GradientDrawable) {
         background = drawable;
      }

      background = (GradientDrawable)background;
      if(background != null) {
         ((GradientDrawable)background).setStroke(strokeWidth, theme.getTintColor());
      }

      Button copyButton = (Button)this.findCachedView(R.id.share_article_copy);
      Drawable copyBackground = copyButton.getBackground();
      // The same check is repeated for the copy button, so it gets an outline only when its
      // background is a GradientDrawable.
      if(copyBackground instanceof GradientDrawable) {
         background = copyBackground;
      } else {
         background = null;
      }

      background = (GradientDrawable)background;
      if(background != null) {
         ((GradientDrawable)background).setStroke(strokeWidth, theme.getTintColor());
      }

      // The copy button's current compound drawables are tinted first and null slots are skipped,
      // so the icons still match the theme when the replacement below cannot be loaded.
      Drawable[] compoundDrawables = copyButton.getCompoundDrawables();
      Drawable[] drawables = compoundDrawables;
      int count = compoundDrawables.length;

      for(int i = 0; i < count; ++i) {
         Drawable compound = drawables[i];
         if(compound != null) {
            compound.setColorFilter(theme.getTintColor(), PorterDuff.Mode.SRC_IN);
         }
      }

      // The replacement icon gets the same SRC_IN tint, which paints the theme colour over the
      // drawable's opaque pixels and keeps its shape.
      Drawable copyDrawable = AppCompatResources.getDrawable(copyButton.getContext(), 2131165351);
      if(copyDrawable != null) {
         copyDrawable.setColorFilter(theme.getTintColor(), PorterDuff.Mode.SRC_IN);
         ViewExtensionsKt.setCompoundDrawable$default(copyButton, copyDrawable, null, null, null, 14, null);
      }

   }
}
