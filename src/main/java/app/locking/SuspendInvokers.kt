/*
 * Gives ComposeUtils and ValueSource a delegate-style accessor that ignores its owner and property
 * and returns invoke().
 */
package app.locking

import kotlin.reflect.KProperty

fun<T> ComposeUtils<T>.invokeOnReceiver(thisRef: Any?, p: KProperty<*>): T? = invoke()
fun<T> ValueSource<T>.invokeOnReceiver(thisRef: Any?, p: KProperty<*>): T? = invoke()
