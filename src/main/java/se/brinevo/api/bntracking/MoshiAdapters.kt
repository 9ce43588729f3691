/*
 * Asks Moshi for the adapter of a plain class with no qualifier annotations, passing the field
 * name along as a hint for lookup error messages.
 */
package se.brinevo.api.bntracking

internal object MoshiAdapters {
    fun <T> classAdapter(moshi: com.squareup.moshi.Moshi,
                            checkedType: Class<out T & Any>,
                            fieldName: String,
                            @Suppress("UNUSED_PARAMETER") checkedExpression: String): com.squareup.moshi.JsonAdapter<T> =
        moshi.adapter<T>(
            checkedType,
            kotlin.collections.emptySet(),
            fieldName,
        )

}
