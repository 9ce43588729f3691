/*
 * Container that takes in a web view through attach and lets it go again through detachWebView.
 */
package se.brinevo.lib.content.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import se.brinevo.lib.content.article.widget.html.HtmlWebView;

public final class HtmlAndroidView extends LinearLayout implements HtmlView {
   public HtmlAndroidView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void attach(HtmlWebView view) {
      // full width, height wraps the content
      this.addView((View)view, new LayoutParams(-1, -2));
   }

   /**
    * Removes every child of this layout, not only the web view that attach added.
    */
   @Override
   public void detachWebView() {
      this.removeAllViews();
   }
}
