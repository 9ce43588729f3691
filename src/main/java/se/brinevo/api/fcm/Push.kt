/*
 * Holds one push message's topic list and five string fields; Moshi reads it from JSON and Android
 * can pass it between components as a Parcelable. writeToParcel writes the fields in constructor
 * order, and Creator reads them back in that same order, so the two methods must change together.
 */
package se.brinevo.api.fcm

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Push(
  @Json(name = "topics") val topics: List<String>,
  @Json(name = "type") val type: String,
  @Json(name = "id") val id: String,
  @Json(name = "name") val name: String,
  @Json(name = "time") val time: String,
  @Json(name = "size") val size: String
) : Parcelable {

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeStringList(topics)
    dest.writeString(type)
    dest.writeString(id)
    dest.writeString(name)
    dest.writeString(time)
    dest.writeString(size)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<Push> {
    /**
     * Each read ends in !!, so a parcel holding a null list or null string fails here with a
     * NullPointerException instead of building a Push.
     */
    override fun createFromParcel(parcel: Parcel): Push {
      return Push(
          parcel.createStringArrayList()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<Push?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Push> = Creator()
  }
}
