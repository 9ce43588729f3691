package app.feed

/** Marks where an article's card starts; ItemMapper removes it after setting the card edges. */
class ArticleStartItem : CarouselItem()
