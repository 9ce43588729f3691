/*
 * Returns the given text unchanged, copied through a StringBuilder presized to the size hint.
 */
package se.brinevo.api.bntracking

internal object BuilderUtil {
    fun buildString(value: String,
                            sizeHint: Int,
                            checkedExpression: String): String =
        StringBuilder(sizeHint)
            .append(value)
            .toString()
}
