/*
 * Supplies Koin with a definition that builds an ItemMapper, resolving each of its eleven
 * constructor dependencies by type from the scope it is invoked with.
 */
package app.di2

import app.article.ItemMapper
import app.core.FeatureFlags
import app.util.DeviceInfo
import billing2.BillingManager
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import cydenix.ParagraphSizer
import push.PushTagManager
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.lib.tracking.TrackingManager
import textspan.StyledTextBuilder
import app.section.WidgetMapper

/**
 * The Function2<Scope, ParametersHolder, T> shape matches Koin's definition type,
 * Scope.(ParametersHolder) -> T.
 */
class AccountServiceDefinition : Function2<Scope, ParametersHolder, ItemMapper> {
    override fun invoke(scope: Scope, params: ParametersHolder): ItemMapper {
        // Arguments are positional, so their order must follow the ItemMapper constructor; the
        // lookups run left to right, and the first type missing from the scope throws before the
        // mapper is built.
        return ItemMapper(
            scope.get<FeatureFlags>(),
            scope.get<DeviceTabletCheck>(),
            scope.get<DeviceInfo>(),
            scope.get<ParagraphSizer>(),
            scope.get<StyledTextBuilder>(),
            scope.get<CmpManager>(),
            scope.get<PushTagManager>(),
            scope.get<TrackingManager>(),
            scope.get<BillingManager>(),
            scope.get<ExpConfig>(),
            scope.get<WidgetMapper>(),
        )
    }
}
