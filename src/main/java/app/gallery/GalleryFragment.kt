/*
 * Shows an article's images as a scrolling list inside a bottom-sheet dialog. The "url", "items"
 * and "index" arguments are read through getters and handed to the Koin-resolved GalleryViewModel
 * when it is first accessed. onCreate triggers that access by registering the view model as a
 * lifecycle observer. onViewCreated then observes its view state, which feeds the adapter and the
 * initial scroll position, and wires the close button to dismiss the sheet.
 */
package app.gallery

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.BaseBottomSheetDialog
import article.ArticleDebugSession
import app.di2.ContentBinding
import org.koin.core.parameter.parametersOf
import app.ui.binding.FragmentGalleryBinding
import app.util.DeviceInfo
import gallery.GalleryAdapter
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.article.items.ArticleBodyImage
import unnamed.loadSvgAsset

class GalleryFragment : BaseBottomSheetDialog(), KoinComponent {
    private var _binding: FragmentGalleryBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    val binding get() = _binding!!

    private val expConfig: ExpConfig by inject()
    private val deviceInfo: DeviceInfo by inject()

    /**
     * A missing url argument still gets the "#gallery" suffix.
     */
    private val contentUrl: ContentBinding
        get() = ContentBinding("${arguments?.getString("url") ?: ""}#gallery")

    val items: List<ArticleBodyImage>
        get() = run {
            // API 33 and later use the typed getSerializable overload, and older versions fall
            // back to the deprecated untyped one.
            val argsObj = if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getSerializable("items", Serializable::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getSerializable("items")
            }
            // A missing or non-list argument gives null and so an empty list. Element types are
            // not checked because of generic erasure.
            @Suppress("UNCHECKED_CAST") val items = argsObj as? List<ArticleBodyImage>
            items
        } ?: emptyList()

    /**
     * A missing index argument yields 0.
     */
    val startIndex: GalleryViewModel.GalleryStartIndex
        get() = GalleryViewModel.GalleryStartIndex(arguments?.getInt("index") ?: 0)

    private val adapter = GalleryAdapter(this)

    /**
     * Lazily created, so the arguments and isHidden are read once, at the first access.
     */
    val viewModel by viewModel<GalleryViewModel> { parametersOf(contentUrl, startIndex, items, isHidden) }

    override val url: String
        get() = "${arguments?.getString("url") ?: ""}#gallery"

    override fun debugSession(): ArticleDebugSession? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebinds every item so that each one lays itself out again after a change such as
        // rotation.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first access of viewModel, so the view model is constructed here.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyPeekOnShow(1.0)

        // Keeps the list at least as tall as the full display height in pixels.
        binding.galleryList.minimumHeight = resources.displayMetrics.heightPixels

        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // Every emission replaces the adapter's items and scrolls to startIndex again.
        viewModel.viewState.observe(viewLifecycleOwner) { applyViewState(it) }
        binding.galleryList.adapter = adapter
        binding.headerCloseIcon.loadSvgAsset(
            assetName = "close",
            assets = expConfig.assets?.svgs,
        )
        binding.headerClose.setOnClickListener { onCloseClicked(it) }
    }

    private fun applyViewState(viewState: GalleryViewModel.ViewState) {
        adapter.setItems(viewState.items)
        // startIndex is not clamped here, so it must be a valid position in items.
        binding.galleryList.scrollToPosition(viewState.startIndex)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    companion object {
        const val spacing = 8
    }
}
