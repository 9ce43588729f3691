package app.history

/**
 * Datamodell för alla typer av innehåll i historikvyn
 */
data class ArticleHistoryItem(
    val contentId: String,
    val title: String,
    val subtitle: String?,
    val timestamp: Long,
    val image: String?,
    val isPremium: Boolean,
    val contentUrl: String,
    val isVideo: Boolean = false,
    val videoDuration: String? = null
)
