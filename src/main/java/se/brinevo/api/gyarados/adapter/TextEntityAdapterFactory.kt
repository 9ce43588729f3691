/*
 * Configures AbstractAdapterFactory for TextEntity by mapping six string keys to the TextEntity
 * subclasses for links, styles, symbols, text size, text color and background color.
 * TextEntity.Unsupported is the fallback value.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.styledText.TextEntity

class TextEntityAdapterFactory : AbstractAdapterFactory<TextEntity>() {
    override val variants: Map<String, Class<out TextEntity>>
        get() {
            return mapOf(
                "link" to TextEntity.Linked::class.java,
                "style" to TextEntity.Style::class.java,
                "symbol" to TextEntity.Symbol::class.java,
                "text-size" to TextEntity.TextSize::class.java,
                "color" to TextEntity.TextColor::class.java,
                "background-color" to TextEntity.BackgroundColor::class.java
            )
        }
    override val unsupportedVariant: TextEntity = TextEntity.Unsupported
    override val type: Class<TextEntity> = TextEntity::class.java
}
