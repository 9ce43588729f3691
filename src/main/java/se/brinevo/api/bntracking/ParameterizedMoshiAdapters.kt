/*
 * Asks Moshi for the adapter of a parameterized type such as a List of Group, with no qualifier
 * annotations and the field name passed as an error-message hint.
 */
package se.brinevo.api.bntracking

internal object ParameterizedMoshiAdapters {
    fun <T> parameterizedAdapter(moshi: com.squareup.moshi.Moshi,
                            checkedType: java.lang.reflect.ParameterizedType,
                            fieldName: String,
                            @Suppress("UNUSED_PARAMETER") checkedExpression: String): com.squareup.moshi.JsonAdapter<T> =
        moshi.adapter<T>(
            checkedType,
            kotlin.collections.emptySet(),
            fieldName,
        )

}
