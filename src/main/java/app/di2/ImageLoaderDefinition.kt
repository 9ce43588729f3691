/*
 * Builds a ParagraphSizer for Koin from the scope's Context and DeviceTabletCheck; if either
 * lookup fails, Koin throws and no sizer is made.
 */
package app.di2

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import cydenix.ParagraphSizer

class ImageLoaderDefinition : Function2<Scope, ParametersHolder, ParagraphSizer> {
    override fun invoke(scope: Scope, params: ParametersHolder): ParagraphSizer {
        return ParagraphSizer(
            context = scope.get<Context>(),
            tabletCheck = scope.get<DeviceTabletCheck>(),
        )
    }
}
