/*
 * Builds a TagRepository for Koin, handing it the ContentRepository found in the calling scope as
 * its deviceApi argument; a missing ContentRepository makes the lookup throw.
 */
package app.di2

import app.article2.ContentRepository
import app.tagpage.TagRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AdapterServiceDefinition : Function2<Scope, ParametersHolder, TagRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): TagRepository {
        return TagRepository(
            deviceApi = scope.get<ContentRepository>(),
        )
    }
}
