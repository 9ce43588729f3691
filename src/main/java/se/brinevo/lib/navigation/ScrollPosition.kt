/*
 * Holds a scroll state as a position and an offset, and lets it pass through a Parcel as two ints
 * that writeToParcel writes and ScrollPositionCreator reads back in the same order.
 */
package se.brinevo.lib.navigation

import android.os.Parcel
import android.os.Parcelable

data class ScrollPosition(
    val position: Int,
    val offset: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(position)
            writeInt(offset)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScrollPosition> = ScrollPositionCreator()
    }

    class ScrollPositionCreator : Parcelable.Creator<ScrollPosition> {
        override fun createFromParcel(parcel: Parcel): ScrollPosition {
            return ScrollPosition(
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Only allocates a null-filled array of the requested size, for the Parcelable framework
         * to fill.
         */
        override fun newArray(size: Int): Array<ScrollPosition?> {
            return arrayOfNulls(size)
        }
    }
}
