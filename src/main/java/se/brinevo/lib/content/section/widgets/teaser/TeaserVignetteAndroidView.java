/*
 * Shows a teaser's vignette through up to three optional children: a text label, an externally
 * loaded image and a drawable-resource image. Each setter fills one child and makes it visible.
 * reset hides all three, so a reused view shows only what the latest setters supplied. Children
 * are found through an id-keyed cache.
 */
package se.brinevo.lib.content.section.widgets.teaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import se.brinevo.api.gyarados.model.common.ImageInfo;
import se.brinevo.launcher.R;
import se.brinevo.lib.view.AspectRatioImageView;
import se.brinevo.shared.view.ViewVisibility;

public final class TeaserVignetteAndroidView
  extends FrameLayout
  implements TeaserVignetteView
{
  /**
   * Maps view ids to child views; created lazily on the first lookup.
   */
  private HashMap _$_findViewCache;
  
  public TeaserVignetteAndroidView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Looks up a child view by id once and caches it for later calls.
  public View _$_findCachedViewById(int id)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View cachedView = (View)_$_findViewCache.get(Integer.valueOf(id));
    View view = cachedView;
    // A null from findViewById is stored too, but get then returns null again, so such ids are
    // searched on every call.
    if (cachedView == null)
    {
      view = findViewById(id);
      _$_findViewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
  
  @Override
  public void reset()
  {
    // The text is only hidden and keeps its old string until the next setText, while both images
    // below also lose their drawables.
    TextView vignetteText = (TextView)_$_findCachedViewById(R.id.vignette_text);
    ViewVisibility.hide(vignetteText);
    AspectRatioImageView externalImage = (AspectRatioImageView)_$_findCachedViewById(R.id.external_image);
    ViewVisibility.hide(externalImage);
    ((AspectRatioImageView)_$_findCachedViewById(R.id.external_image)).setImageDrawable(null);
    ImageView standardImage = (ImageView)_$_findCachedViewById(R.id.standard_image);
    ViewVisibility.hide(standardImage);
    ((ImageView)_$_findCachedViewById(R.id.standard_image)).setImageDrawable(null);
  }
  
  /**
   * The argument is taken as a color resource id and resolved through ContextCompat; the color
   * goes on the text label only, so the frame's own background is left unchanged.
   */
  @Override
  @SuppressLint({"ResourceType"})
  public void setBackgroundColor(int backgroundColor)
  {
    ((TextView)_$_findCachedViewById(R.id.vignette_text)).setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
  }
  
  @Override
  public void setExternalImage(ImageInfo info)
  {
    AspectRatioImageView externalImage = (AspectRatioImageView)_$_findCachedViewById(R.id.external_image);
    ViewVisibility.show(externalImage);
    // The image view is made visible before its image is set; the three nulls and 14 are passed as
    // they stand.
    AspectRatioImageView.setImage$default((AspectRatioImageView)_$_findCachedViewById(R.id.external_image), info, null, null, null, 14, null);
  }
  
  @Override
  public void setStandardImage(int imageRes)
  {
    Drawable drawable;
    // A resource id of 0 clears the image instead of loading a drawable, yet the view is still
    // shown below.
    if (imageRes == 0) {
      drawable = null;
    } else {
      drawable = AppCompatResources.getDrawable(getContext(), imageRes);
    }
    ((ImageView)_$_findCachedViewById(R.id.standard_image)).setImageDrawable(drawable);
    ImageView standardImage = (ImageView)_$_findCachedViewById(R.id.standard_image);
    ViewVisibility.show(standardImage);
  }
  
  @Override
  public void setText(String text)
  {
    TextView vignetteText = (TextView)_$_findCachedViewById(R.id.vignette_text);
    vignetteText.setText(text);
    vignetteText = (TextView)_$_findCachedViewById(R.id.vignette_text);
    ViewVisibility.show(vignetteText);
  }
}
