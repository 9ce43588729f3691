/*
 * Uses the API 33 PackageInfoFlags overload when available, otherwise the deprecated int-flags
 * overload; both throw NameNotFoundException for an unknown package.
 */
package app.extensions

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= 33)
        getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    else
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
