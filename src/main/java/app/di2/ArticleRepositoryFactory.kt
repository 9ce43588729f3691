package app.di2

import app.article.ArticleRepository
import app.article2.ContentRepository
import app.auth.AuthFlow
import app.consent.CmpManager
import app.inject.definition.Definition
import app.inject.param.Parameters
import app.inject.scope.Scope
import kotlin.jvm.internal.Lambda

internal class ArticleRepositoryFactory : Lambda<Any>(2), Definition<Any> {
    /**
     * Arguments are positional, so keep this order matching ArticleRepository's constructor;
     * params go unused here as in every factory.
     */
    override fun invoke(scope: Scope, params: Parameters): Any {
        val contentRepository = scope.get(ContentRepository::class, null, null)
        val cmpManager = scope.get(CmpManager::class, null, null)
        val authFlow = scope.get(AuthFlow::class, null, null)
        return ArticleRepository(contentRepository, cmpManager, authFlow)
    }
}
