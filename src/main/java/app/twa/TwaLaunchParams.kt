/*
 * Groups a TWAModel, a Context and two flags; only twaInfo can be reassigned.
 */
package app.twa

import android.content.Context

class TwaLaunchParams(
    var twaInfo: TWAModel,
    val context: Context,
    val launchFlag: Boolean,
    val secondaryFlag: Boolean
)
