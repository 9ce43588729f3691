/*
 * Gives bottom sheet fragments a shared theme and a peek height of half the screen. In
 * onViewCreated it stores the activity's orientation through the open setter, then registers a
 * show listener. When the dialog shows, applyPeekHeight finds the sheet's frame and sets its
 * behavior's peek height from getHeightRatio.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.feed.BackNavigable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.brinevo.launcher.R

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment(), BackNavigable {

    // -1 until the orientation has been read in onViewCreated
    private var screenOrientation: Int = -1

    /** The page the sheet shows (its theme is looked up by it); sheets without a page keep "". */
    open val url: String get() = ""

    /**
     * Divides the screen height in pixels by size; with 2000 px and size 2.0 this gives 1000.0,
     * which applyPeekHeight truncates to a 1000 px peek.
     */
    fun getHeightRatio(size: Double): Double = resources.displayMetrics.heightPixels / size

    open fun setScreenOrientation(orientation: Int) {
        screenOrientation = orientation
    }

    fun applyPeekOnShow(size: Double) {
        // Does nothing if the dialog is null; otherwise it replaces the dialog's show listener.
        dialog?.setOnShowListener { di -> applyPeekHeight(this, size, di) }
    }

    companion object {
        private fun applyPeekHeight(
            owner: BaseBottomSheetDialog,
            size: Double,
            di: DialogInterface,
        ) {
            // Other dialog types are left unchanged.
            if (owner.dialog is BottomSheetDialog) {
                val bottomSheet = owner.dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.setPeekHeight(owner.getHeightRatio(size).toInt())
            }
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenOrientation(requireActivity().resources.configuration.orientation)
        applyPeekOnShow(2.0)
    }
}
