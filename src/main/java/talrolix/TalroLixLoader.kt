/*
 * Opens a message by key through MessageStore; errors are logged by ErrorLogger and still reach
 * subscribers.
 */
package talrolix

import app.messages4.MessageStore
import io.reactivex.Completable

class TalroLixLoader(private val talroLixRepository: MessageStore) {

    fun loadMessage(key: String): Completable {
        return talroLixRepository.openMessage(key).doOnError(ErrorLogger)
    }
}
