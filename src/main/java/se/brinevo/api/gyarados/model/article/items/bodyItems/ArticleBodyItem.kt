package se.brinevo.api.gyarados.model.article.items.bodyItems

/**
 * [ArticleBodyItem] Sum type of all possible article body items
 */

interface ArticleBodyItem
