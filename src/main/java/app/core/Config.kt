/*
 * Holds an optional ExpConfig, null by default.
 */
package app.core

import se.brinevo.api.config.model.ExpConfig

data class Config(
    val expConfig: ExpConfig? = null,
)
