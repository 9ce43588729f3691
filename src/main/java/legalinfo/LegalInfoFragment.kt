/*
 * Shows a list of legal links in a RecyclerView and rebuilds it from the view model's LiveData
 * each time a new ViewState arrives. The view model is created with the fragment's hidden flag,
 * and is then told of each later hide or show, which drives loading. The status bar color can
 * arrive before the view exists, so it is kept and applied in onViewCreated. Tapping a link row
 * hands its model to the activity navigator.
 */
package legalinfo

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import app.core.BaseContentFragment
import app.ui.binding.LegalInfoBinding
import decoration.SpacingItemDecoration
import legalinfo2.LegalInfoAdapter
import legalinfo2.LegalInfoViewHolder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.extensions.setItemClickListener
import se.brinevo.api.config.model.Identifier
import article.ArticleDebugSession

class LegalInfoFragment : BaseContentFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; outside that window requireBinding
     * throws, and setStatusBarColor relies on this.
     */
    private var binding: LegalInfoBinding? = null

    private val lazyService: AnalyticsTracker by inject()

    private val adapter = LegalInfoAdapter()

    override val url: String
        get() = Identifier.LEGAL_INFO.parameterName

    private fun requireBinding() = binding!!

    /**
     * The value of isHidden at creation becomes the view model's startHidden argument.
     */
    private val viewModel: LegalInfoViewModel by viewModel(
        parameters = { parametersOf(isHidden) }
    )

    override fun setStatusBarColor(@ColorInt input: Int) {
        try {
            requireBinding().tabBorder.setBackgroundColor(input)
        } catch (ex: Exception) {
            // The view is not created yet; keep the color until onViewCreated
            savedColor = input
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LegalInfoBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view tree.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        viewModel.onVisibilityChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedColor?.let {
            requireBinding().tabBorder.setBackgroundColor(it)
        }
        lifecycle.addObserver(viewModel)

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed; each state
        // replaces the adapter's whole item list.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            adapter.setItems(viewState.items)
        }

        requireBinding().legalList.apply {
            adapter = this@LegalInfoFragment.adapter
            addItemDecoration(SpacingItemDecoration(requireContext()))
        }.setItemClickListener { vh ->
            if (vh is LegalInfoViewHolder.LinkViewHolder) {
                vh.linkModel?.let { activityNavigator?.handleRequest(it) }
            }
        }
    }

    override fun createDebugSession(): ArticleDebugSession = viewModel.toolbarState
}
