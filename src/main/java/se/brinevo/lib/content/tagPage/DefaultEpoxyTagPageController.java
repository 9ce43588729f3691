/*
 * Turns a list of tag page items into Epoxy models, in list order: headlines, descriptions and the
 * teasers inside teaser groups each become one model. Callers pass items through buildItems, which
 * resolves the content theme for the page's link and then calls setData, leading Epoxy to run
 * buildModels. Description and teaser models receive the click subject, the current theme and the
 * text transformer given here.
 */
package se.brinevo.lib.content.tagPage;

import com.airbnb.epoxy.TypedEpoxyController;

import java.util.List;

import io.reactivex.subjects.PublishSubject;
import se.brinevo.api.config.model.ContentTheme;
import se.brinevo.api.gyarados.model.tag.TagPageDescription;
import se.brinevo.api.gyarados.model.tag.TagPageHeadline;
import se.brinevo.api.gyarados.model.tag.TagPageItem;
import se.brinevo.api.gyarados.model.tag.TagPageTeaser;
import se.brinevo.api.gyarados.model.tag.TagPageTeaserItem;
import se.brinevo.api.gyarados.model.tag.TagPageTeasers;
import se.brinevo.lib.PageHeaderResolver;
import se.brinevo.lib.content.tagPage.models.TagPageDescriptionModel;
import se.brinevo.lib.content.tagPage.models.TagPageHeadlineModel;
import se.brinevo.lib.content.tagPage.models.TagPageTeaserModel;
import se.brinevo.lib.navigation.DispatchRequest;
import se.brinevo.lib.view.text.StyledTextTransformer;

public final class DefaultEpoxyTagPageController
  extends TypedEpoxyController<List<? extends TagPageItem>>
  implements TagPageEpoxyController
{
  private final PublishSubject<DispatchRequest> clickObservable;
  private final PageHeaderResolver pageHeaderResolver;
  private final StyledTextTransformer styledTextTransformer;
  /**
   * Passed to each description and teaser model; replaced on every buildItems call.
   */
  private ContentTheme theme;
  
  public DefaultEpoxyTagPageController(PublishSubject<DispatchRequest> clickObservable, PageHeaderResolver pageHeaderResolver, StyledTextTransformer styledTextTransformer)
  {
    this.clickObservable = clickObservable;
    this.pageHeaderResolver = pageHeaderResolver;
    this.styledTextTransformer = styledTextTransformer;
    // Resolving with a null link gives the controller a theme before the first buildItems call.
    theme = this.pageHeaderResolver.resolve(null).getContent();
  }
  
  private final void buildTeaserModels(TagPageTeasers teasers)
  {
    for (TagPageTeaserItem item : teasers.getItems())
    {
      // Entries of a teaser group that are not TagPageTeaser produce no model.
      if ((item instanceof TagPageTeaser)) {
        new TagPageTeaserModel((TagPageTeaser)item, clickObservable, theme, styledTextTransformer).addTo(this);
      }
    }
  }
  
  @Override
  public void buildItems(List<? extends TagPageItem> items, String contentLinkUrl)
  {
    // Must precede setData, because the models built from the new list read this theme.
    theme = pageHeaderResolver.resolve(contentLinkUrl).getContent();
    setData(items);
  }
  
  @Override
  protected void buildModels(List<? extends TagPageItem> data)
  {
    // Null data builds no models, and items of any other type are skipped.
    if (data != null)
    {
      for (TagPageItem item : data)
      {
        if ((item instanceof TagPageHeadline)) {
          new TagPageHeadlineModel((TagPageHeadline)item).addTo(this);
        } else if ((item instanceof TagPageDescription)) {
          new TagPageDescriptionModel((TagPageDescription)item, clickObservable, theme, styledTextTransformer).addTo(this);
        } else if ((item instanceof TagPageTeasers)) {
          buildTeaserModels((TagPageTeasers)item);
        }
      }
    }
  }
}
