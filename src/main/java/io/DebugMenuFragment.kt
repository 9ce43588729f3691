/*
 * Shows the debug menu as a full-screen, frameless dialog whose rows come from the
 * DebugMenuActivity view model, and sends each row interaction back to that view model. onCreate
 * registers the view model as a lifecycle observer, lends it the injected WebRequestHandler as
 * navigator until onDestroy, and handles QR-code entry. After onCreateView inflates the binding,
 * onViewCreated feeds state updates into the adapter and routes clicks and editor actions by
 * view-holder type.
 */
package io

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import article.ArticleDebugSession
import article.ArticleViewFactory
import app.bridge.NativeAction
import app.bridge.WebRequestHandler
import app.core.BaseDialogFragment
import app.debug.DebugAdapter
import app.debug.DebugViewHolder
import app.extensions.setEditorActionListener
import app.extensions.setItemClickListener
import app.extensions.setViewClickListeners
import app.ui.binding.DebugFragmentBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import se.brinevo.launcher.R
import se.brinevo.lib.MainActivity

class DebugMenuFragment : BaseDialogFragment() {

    private var binding: DebugFragmentBinding? = null
    private val adapter = DebugAdapter()

    /**
     * Throws if read before onCreateView has assigned binding, so only the view callbacks may use
     * it.
     */
    private val getBinding: DebugFragmentBinding
        get() = binding!!

    private val requestHandler: WebRequestHandler by inject()

    /**
     * The parameters are built lazily on first access, which happens in onCreate, so they carry
     * the isHidden value from that moment.
     */
    private val viewModel: DebugMenuActivity by viewModel {
        createHiddenState()
    }

    private val getViewModel: DebugMenuActivity
        get() = viewModel

    private fun createHiddenState(): ParametersHolder {
        return parametersOf(isHidden)
    }

    override fun getUrl(): String {
        // Without arguments or a "url" key this falls back to "DEBUG_MENU". The same value goes to
        // ArticleViewFactory and is checked in openDebugMenuFromQr.
        return arguments?.getString("url") ?: "DEBUG_MENU"
    }

    override fun getDialogAnalytics(): ArticleDebugSession? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Transparent_Dialog_Theme_Fullscreen)
        lifecycle.addObserver(getViewModel)
        getViewModel.navigator = requestHandler
        // Runs after the navigator is set, so the view model already has its handler when
        // markDebugFromQr is called.
        openDebugMenuFromQr()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DebugFragmentBinding.inflate(ArticleViewFactory.createView(context, inflater, getUrl()), container, false)
        return getBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference so the view model no longer holds the handler once the fragment is
        // destroyed.
        getViewModel.navigator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment lives on.
        getViewModel.state.observe(viewLifecycleOwner) {
            submitItems(it)
        }
        getBinding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        getBinding.list.layoutManager = LinearLayoutManager(requireContext())
        getBinding.list.adapter = adapter
        getBinding.list.apply {
            setItemClickListener(::handleItemClick)
            // The submit button only reacts for InputViewHolder rows, while editor actions also
            // cover InputSwitchViewHolder rows.
            setViewClickListeners(*intArrayOf(R.id.submit_button), listener = ::handleSubmitClick)
            setEditorActionListener(*intArrayOf(R.id.input_field), listener = ::handleInputClick)
        }
    }

    private fun submitItems(state: DebugMenuActivity.ViewState) {
        adapter.setItems(state.data)
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun handleItemClick(vh: RecyclerView.ViewHolder) {
        // Holder types not listed here ignore item clicks.
        when (vh) {
            is DebugViewHolder.ButtonViewHolder -> getViewModel.onItemClicked(vh.type())
            is DebugViewHolder.SwitchViewHolder -> getViewModel.onToggled(vh.isChecked(), vh.type())
            is DebugViewHolder.InputSwitchViewHolder -> {
                val value = vh.text()
                val isChecked = vh.isChecked()
                getViewModel.onValueEdited(value, isChecked, vh.type())
            }
        }
    }

    private fun handleSubmitClick(vh: RecyclerView.ViewHolder, position: Int) {
        if (vh is DebugViewHolder.InputViewHolder) {
            getViewModel.onInputChanged(vh.text(), vh.type())
        }
    }

    private fun handleInputClick(vh: RecyclerView.ViewHolder, position: Int) {
        when (vh) {
            is DebugViewHolder.InputViewHolder -> getViewModel.onInputChanged(vh.text(), vh.type())
            is DebugViewHolder.InputSwitchViewHolder -> {
                val value = vh.text()
                val isChecked = vh.isChecked()
                getViewModel.onValueEdited(value, isChecked, vh.type())
            }
        }
    }

    /**
     * When opened from a QR code, marks debugFromQr in the view model, sets up the
     * toolbar of [MainActivity] and shows a reminder dialog.
     */
    private fun openDebugMenuFromQr() {
        // Matches only when the url argument equals the enum's string form, so the default
        // "DEBUG_MENU" never matches unless that is the enum's text.
        if (getUrl() == NativeAction.OPEN_DEBUG_MENU_FROM_QR.toString()) {
            getViewModel.markDebugFromQr()
            (activity as? MainActivity)?.setupToolbar()

            // Show an alert dialog with the debug QR message
            context?.let {
                // Shown only while a context is attached, and its OK button closes just the alert,
                // not the debug menu.
                AlertDialog.Builder(it)
                    .setMessage(getString(R.string.debug_qr_alert_message))
                    .setPositiveButton("OK") { dialog, which -> dismissDialog(dialog, which) }
                    .show()
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
