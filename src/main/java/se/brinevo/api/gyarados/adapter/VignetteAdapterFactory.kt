/*
 * Configures AbstractAdapterFactory for Vignette by mapping "standard", "image" and "text" to the
 * matching Vignette subclasses, with Vignette.Unsupported as the fallback value and Vignette as
 * the base type.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette

class VignetteAdapterFactory : AbstractAdapterFactory<Vignette>() {

    override val variants: Map<String, Class<out Vignette>>
        get() = mapOf(
            "standard" to Vignette.Standard::class.java,
            "image" to Vignette.Image::class.java,
            "text" to Vignette.Text::class.java
        )

    override val unsupportedVariant: Vignette = Vignette.Unsupported

    override val type: Class<Vignette> = Vignette::class.java
}
