/*
 * Binds an author block to its child views: name and email text, an optional image, a tint colour
 * for the email, and a click listener on the whole layout. Each child lookup goes through
 * findCachedView, so an id that resolves to a view is searched in the view tree only once.
 */
package se.brinevo.lib.content.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import se.brinevo.api.config.model.ContentTheme;
import se.brinevo.api.gyarados.model.common.AspectRatio;
import se.brinevo.api.gyarados.model.common.ImageInfo;
import se.brinevo.launcher.R;
import se.brinevo.lib.view.FixedHeightImageView;
import se.brinevo.shared.extensions.ViewVisibility;

public final class AuthorAndroidView
   extends ConstraintLayout
   implements AuthorView {
   /**
    * Created on first lookup and keyed by the boxed view id; stays null until findCachedView runs.
    */
   private HashMap viewCache;

   public AuthorAndroidView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Looks a child view up by id once and keeps it for later calls
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      // A miss falls back to findViewById, and so does an earlier lookup that stored null, so an
      // id absent from the tree is searched again on every call.
      if(cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void setAuthorEmail(String email) {
      TextView emailView = (TextView)this.findCachedView(R.id.author_email);
      emailView.setText(email);
   }

   @Override
   public void setAuthorImage(ImageInfo image, AspectRatio preferredAspectRatio) {
      // A null image leaves the image view as it was, still showing whatever it last displayed.
      if(image != null) {
         ((FixedHeightImageView)this.findCachedView(R.id.author_image)).setImage(image, preferredAspectRatio);
      }

   }

   @Override
   public void setAuthorName(String name) {
      TextView nameView = (TextView)this.findCachedView(R.id.author_name);
      nameView.setText(name);
   }

   @Override
   public void setClickListener(OnClickListener listener) {
      this.setOnClickListener(listener);
   }

   /**
    * Only the email text takes the theme tint; the name keeps its own colour.
    */
   @Override
   public void setTheme(ContentTheme theme) {
      ((TextView)this.findCachedView(R.id.author_email)).setTextColor(theme.getTintColor());
   }

   @Override
   public void toggleAuthorEmailVisibility(boolean visible) {
      TextView emailView = (TextView)this.findCachedView(R.id.author_email);
      if(visible) {
         ViewVisibility.show(emailView);
      } else {
         ViewVisibility.hide(emailView);
      }
   }
}
