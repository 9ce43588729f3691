/*
 * Extensions that build a name@hash string and a TypeId from an object's runtime class.
 */
package app.di

import ext.resolveName
import ids.TypeId

fun Any.defaultToString(): String =
    "${this::class.resolveName()}@${hashCode()}"

fun Any.classOf() = TypeId(this::class)
