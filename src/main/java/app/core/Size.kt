/*
 * Data class holding a single d_2 value, defaulting to d_2.b.d().
 */
package app.core

import t0.d_2

data class Size(
        val size: d_2 = d_2.b.d()
)
