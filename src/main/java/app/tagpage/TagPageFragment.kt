/*
 * Shows a tag page as a list of cards, switching between a loading spinner, an error panel and the
 * list according to the State the view model publishes. onCreate starts a load trace and gives the
 * view model the activity navigator. onCreateView inflates a layout themed for the url, and
 * onViewCreated observes the view model's LiveData and wires the retry, open-in-browser, card and
 * link clicks into view model calls. Each loadingState emission stores how long after the trace
 * start it arrived, and the adapter's first-paint callback reports timings with and without that
 * offset before finishing the trace.
 */
package app.tagpage

import app.feed.ContentAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.di2.ContentBinding
import app.core.BaseContentFragment
import app.ui.binding.TagPageBinding
import app.extensions.setGone
import app.extensions.setSpanClickListener
import app.extensions.setViewClickListeners
import app.extensions.setVisible
import ui.holders.TeaserViewHolder2
import app.ui.extensions.LinkFactory
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.R
import se.brinevo.lib.content.ExpLinearLayoutManager
import textspan.LinkSpan
import performance.CrashReporter
import performance.CrashReporter.Metric
import performance.CrashReporter.Trace
import app.util.SpanCallback

class TagPageFragment : BaseContentFragment() {

    private lateinit var binding: TagPageBinding

    /**
     * Starts at 0, the undefined orientation, so the first configuration change that carries a
     * real orientation rebinds the list.
     */
    private var lastOrientation: Int = 0
    /**
     * Milliseconds from the tracer's start to the latest loadingState emission; subtracted in the
     * FirstPaint metric.
     */
    private var startOffset: Long = 0

    /**
     * The fragment's hidden flag at creation time becomes the view model's shareState argument.
     */
    private val viewModel: TagPageViewModel by viewModel { parametersOf(ContentBinding(url), isHidden) }

    private val tracer by inject<CrashReporter>()
    val config by inject<ExpConfig>()
    /**
     * Created with the fragment, not the view, so it and its items outlive view recreation and are
     * reattached in onViewCreated.
     */
    private val adapter = ContentAdapter(this) {
        reportFirstPaint()
    }


    /**
     * Example: trace started at 1000, offset 300, now 1800 gives FirstPaint 500 and
     * CreateToFirstPaint 800. With no start time nothing is recorded, but finish is still called.
     */
    private fun reportFirstPaint() {
        tracer.startTime?.let { startTime ->
            tracer.record(Metric.FirstPaint.key, System.currentTimeMillis() - startTime - startOffset)
            tracer.record(Metric.CreateToFirstPaint.key, System.currentTimeMillis() - startTime)
        }

        tracer.finish()
    }

    private fun recordOffset(loading: Boolean) {
        tracer.startTime?.let { startTime ->
            startOffset = System.currentTimeMillis() - startTime
        }
    }

    /**
     * The when covers every State subclass, so adding a State requires a branch here.
     */
    private fun handleState(state: TagPageViewModel.State) =
            when (state) {
                TagPageViewModel.State.Loading -> showLoading()
                is TagPageViewModel.State.Error -> showError(state.showOpenInBrowser, state.title, state.text)
                is TagPageViewModel.State.Data -> showItems(state.items)
            }

    private fun onRetryClicked(view: View) {
        viewModel.loadPage()
    }

    private fun onOpenInBrowserClicked(view: View) {
        viewModel.openInBrowser()
    }

    /**
     * Registered as the click listener for card_view views; only TeaserViewHolder2 holders produce
     * a request, and clicks on other holders are ignored.
     */
    private fun onCardBound(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeaserViewHolder2) {
            viewModel.dispatchRequest(holder.linkRequest)
        }
    }

    /**
     * Throws if the fragment has no arguments or no "url" entry.
     */
    override val url: String get() = requireArguments().getString("url")!!

    private fun onSpanClicked(span: SpanCallback) {
        if (span is LinkSpan) {
            // LinkFactory may return null for a link, in which case the click does nothing.
            LinkFactory.create(span.link, "text-link")?.let { request ->
                viewModel.dispatchRequest(request)
            }
        }
    }

    private fun showError(showOpenInBrowser: Boolean, title: Int, text: Int) {
        // Clearing the tracer keeps a failed load from being reported as a page-load trace.
        tracer.clear()
        binding.tagLoading.setGone()
        binding.noInternetConnection.root.setVisible()

        // The view model sets showOpenInBrowser only for HTTP 5xx exceptions, so the browser
        // fallback appears just for server-down errors.
        binding.noInternetConnection.errorOpenInBrowserButton.apply {
            if (showOpenInBrowser) {
                setVisible()
            } else {
                setGone()
            }
        }

        binding.noInternetConnection.errorTitle.setText(title)
        binding.noInternetConnection.errorText.setText(text)
    }

    fun showItems(items: List<app.feed.CarouselItem>) {
        binding.noInternetConnection.root.setGone()
        binding.tagLoading.setGone()
        binding.tagList.setVisible()

        adapter.setItems(items)
    }


    fun showLoading() {
        binding.noInternetConnection.root.setGone()
        binding.tagList.setGone()
        binding.tagLoading.setVisible()
    }

    /**
     * Before onCreateView the lateinit binding is not set and throws here. The colour is then kept
     * in savedColor and applied in onViewCreated.
     */
    override fun setStatusBarColor(color: Int) {
        try {
            binding.tabBorder.setBackgroundColor(color)
        } catch (ex: Exception) {
            savedColor = color
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (lastOrientation != newConfig.orientation) {
            // Rebinds every visible item so holders can lay out for the new orientation; on an
            // empty list this does nothing.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
        lastOrientation = newConfig.orientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace covers the rest of creation; its start time
        // feeds recordOffset and reportFirstPaint.
        tracer.start(Trace.TagPageLoad.key)
        super.onCreate(savedInstanceState)
        // Lets the view model react to this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        viewModel.setHandler(activityNavigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TagPageBinding.inflate(
                ArticleViewFactory.themedInflater(context, inflater, url, config.pageThemes),
                container,
                false
        )
        // Set again here as well as in onCreate; onDestroy clears it so the view model stops
        // holding the navigator.
        viewModel.setHandler(activityNavigator)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.setHandler(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding runs onPause directly, which clears the tracer.
        if (hidden) onPause()
        // We are currently not resuming this fragment when unhiding it.
    }

    override fun onPause() {
        tracer.clear()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies a colour that setStatusBarColor stored before the binding existed.
        savedColor?.let { binding.tabBorder.setBackgroundColor(it) }
        // Tied to viewLifecycleOwner so observers are dropped when the view is destroyed while the
        // view model lives on.
        viewModel.state.observe(viewLifecycleOwner) { handleState(it) }

        binding.noInternetConnection.errorRetryButton.setOnClickListener(::onRetryClicked)
        binding.noInternetConnection.errorOpenInBrowserButton.setOnClickListener(::onOpenInBrowserClicked)

        binding.tagList.adapter = adapter
        binding.tagList.layoutManager = ExpLinearLayoutManager(context)

        binding.tagList.setViewClickListeners(R.id.card_view, listener = ::onCardBound)
        binding.tagList.setSpanClickListener(R.id.description, listener = ::onSpanClicked)

        viewModel.loadingState.observe(viewLifecycleOwner) { recordOffset(it) }
    }

    override fun createDebugSession(): ArticleDebugSession {
        // Applies the url's page theme to the context before building the debug session.
        ArticleViewFactory.applyPageTheme(context, url, config.pageThemes)
        return viewModel.createPageInfo()
    }
}
