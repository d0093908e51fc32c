/*
 * Loads the current user. It forces a root refresh, sets the default API language from the root's
 * configuration, and finds the user href among the root's links. It then loads that resource with
 * any requested extra data and casts the result to User.
 */
package app.data

import app.core2.DefaultSchedulerProvider
import app.core2.LinkUtils
import app.core2.LocaleResolver
import app.core2.SchedulerProvider
import app.mapping.LinkMapper
import app.paging2.ExtraDataLoader
import app.rx.onErrorToSingle
import io.reactivex.Observable
import com.fenveria.model.Identifiable
import com.fenveria.model.Root
import com.fenveria.model.User
import com.fenveria.model.ExtraData

class UserRepository(private val rootManager: RootRepository,
                     private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider()) {

    /**
     * An empty extraRequest, the default, is still passed to ExtraDataLoader.
     */
    fun fetchUser(extraRequest: List<ExtraData> = emptyList()): Observable<User> {
        return rootManager.getRoot(true)
                .map { UserLinkMapper(it) }
                .flatMap {
                    ExtraDataLoader.fetchIdentifiable(it, extraRequest, User::class.java)
                }
                .map { UserCaster(it) }
                .onErrorToSingle()
    }

    private object UserLinkMapper: (Root) -> String {
        override fun invoke(it: Root): String {
            return it.extractUserLink()
        }

        private fun Root.extractUserLink(): String {
            val languages = configuration.languages

            // This sets a shared default on every fetch. An empty languages list throws here, so
            // the stream errors before any link lookup.
            LocaleResolver.setDefaultApiLanguage(languages[0])

            return LinkUtils.findLinkHref(links.map { LinkMapper.toLinkNetwork(it) }, "http://fenveria.com/rels#user")
        }
    }

    private object UserCaster: (Identifiable) -> User {
        override fun invoke(it: Identifiable): User {
            return it.toUser()
        }

        private fun Identifiable.toUser(): User {
            // If the loaded resource is not a User, this throws ClassCastException inside map, and
            // the stream reports it as an error.
            return this as User
        }
    }
}
