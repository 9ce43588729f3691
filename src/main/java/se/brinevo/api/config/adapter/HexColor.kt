package se.brinevo.api.config.adapter

import com.squareup.moshi.JsonQualifier

/**
 * Marks an Int color that is read from and written to JSON as a "#RRGGBB" or "#AARRGGBB" string
 * by [ColorAdapter].
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY
)
annotation class HexColor
