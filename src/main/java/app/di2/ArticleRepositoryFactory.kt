/*
 * Builds an ArticleRepository for Koin by resolving its content, consent and auth collaborators
 * from the calling scope and passing them to the constructor.
 */
package app.di2

import app.article.ArticleRepository
import app.article2.ContentRepository
import app.auth.AuthFlow
import app.consent.CmpManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ArticleRepositoryFactory : (Scope, ParametersHolder) -> ArticleRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): ArticleRepository {
        // Each get throws if the scope has no definition for that type, so the repository is never
        // half-built.
        val contentRepository = scope.get<ContentRepository>()
        val cmpManager = scope.get<CmpManager>()
        val authFlow = scope.get<AuthFlow>()
        return ArticleRepository(contentRepository, cmpManager, authFlow)
    }
}
