/*
 * Describes one navigation stack entry (address, fragment class, arguments bundle, a destroyed
 * flag and an optional scroll position) and flattens it into a Parcel. A Parcel carries no field
 * names, so writeToParcel and StackItemCreator must keep the same field order.
 */
package se.brinevo.lib.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class StackItem(
    val address: String,
    val fragmentClass: Class<*>,
    val bundle: Bundle,
    var isDestroyed: Boolean = false,
    var scrollPosition: ScrollPosition? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(address)
            // Class implements Serializable, so the class object is written whole and rebuilt with
            // readSerializable.
            writeSerializable(fragmentClass)
            writeBundle(bundle)
            // The boolean is stored as 1 or 0, and the reader treats any non-zero int as true.
            writeInt(if (isDestroyed) 1 else 0)
            // A leading flag tells whether a scroll position follows
            if (scrollPosition == null) {
                writeInt(0)
            } else {
                writeInt(1)
                scrollPosition?.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StackItem> = StackItemCreator()
    }

    class StackItemCreator : Parcelable.Creator<StackItem> {
        override fun createFromParcel(parcel: Parcel): StackItem {
            // The !! on the string and the bundle throws if the parcel holds null at those places.
            // The last argument reads the flag first and reads the two scroll ints only when the
            // flag is non-zero.
            return StackItem(
                    parcel.readString()!!,
                    parcel.readSerializable() as Class<*>,
                    parcel.readBundle(StackItem::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else ScrollPosition.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<StackItem?> {
            return arrayOfNulls(size)
        }
    }
}
