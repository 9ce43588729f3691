package app.inject

import app.inject.log.Logger
import app.inject.param.Parameters
import app.inject.scope.Scope

/**
 * Contains the context for a bean resolution operation.
 *
 * @param logger The current logger instance.
 * @param scope The current scope from which resolution is being made.
 * @param parameters Optional parameters, `null` when none are given.
 */
class ResolutionContext(
    val logger: Logger,
    val scope: Scope,
    val parameters: Parameters? = null
)
