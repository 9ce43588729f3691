/*
 * Models ID sources as a sealed type, with Default as a singleton case.
 */
package app.deviceid

sealed class IdSource {
    data object Default : IdSource()
}
