package app.feed

/** Marks where an article's card ends; ItemMapper removes it after setting the card edges. */
class ArticleEndItem : CarouselItem()
