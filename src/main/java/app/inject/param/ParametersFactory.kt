/*
 * Builds Parameters with no strictness flag.
 */
package app.inject.param

fun empty(): Parameters = Parameters()

fun parametersOf(vararg parameters: Any?): Parameters = Parameters(parameters.toList())
