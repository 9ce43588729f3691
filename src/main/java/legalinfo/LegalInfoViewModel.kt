/*
 * Loads legal info from ContentRepository in a launched coroutine and publishes it as a flat list
 * of link, separator and spacer rows. Showing the screen calls onResume, which loads only if
 * nothing has loaded yet. Hiding the screen pauses it.
 */
package legalinfo

import androidx.lifecycle.MutableLiveData
import ui.appbar.ApplicationConfig
import app.environment.DispatcherProvider
import legalinfo2.LegalInfoItem as LegalInfoListItem
import logging.Log2 as Log
import app.article2.ContentRepository
import se.brinevo.launcher.R
import article.ArticleDebugSession
import app.viewmodel.BaseViewModel

class LegalInfoViewModel(
    private val api: ContentRepository,
    private val coroutineDispatcher: DispatcherProvider,
    startHidden: Boolean,
) : BaseViewModel(startHidden) {

    val viewState = MutableLiveData<ViewState>()

    override fun onResume() {
        super.onResume()
        if (!hasLoaded()) {
            loadLegalInfo()
        }
    }

    /**
     * Example: sections [[A,B],[C]] map to [A,B,Sep] and [C,Sep], which flatten to
     * [A,B,Sep,C,Sep]. The trailing Sep is dropped and a Spacer is added, giving
     * [A,B,Sep,C,Spacer]. An empty section adds a lone separator, and no sections at all gives
     * just [Spacer].
     */
    private fun loadLegalInfo() {
        coroutineDispatcher.launch {
            val response = api.fetchLegalInfo()
            val legalInfo = response.body()

            if (response.isSuccessful && legalInfo != null) {
                // A separator follows each section except the last; a spacer closes the list
                val items = legalInfo.sections
                    .map { section ->
                        section.items
                            .map { item ->
                                LegalInfoListItem.LinkItem(item.title, item.link)
                            }.plus(LegalInfoListItem.SeparatorItem)
                    }
                    .flatten()
                    .dropLastWhile { it is LegalInfoListItem.SeparatorItem }
                    .plus(LegalInfoListItem.SpacerItem)

                // postValue is used because this runs inside the launched coroutine. On failure
                // viewState keeps its previous value and the error is only logged.
                viewState.postValue(ViewState(items))
            } else {
                Log.e("Failed to load legal info")
            }
        }
    }

    fun onVisibilityChanged(hidden: Boolean) {
        if (!hidden) {
            setHidden(false)
            onResume()
        } else {
            onPause()
            setHidden(true)
        }
    }

    data class ViewState(val items: List<LegalInfoListItem>)

    /**
     * A new session is built on every read.
     */
    val toolbarState: ArticleDebugSession get() = ArticleDebugSession(ApplicationConfig.create(titleResId = R.string.toolbar_title_legal_info))
}
