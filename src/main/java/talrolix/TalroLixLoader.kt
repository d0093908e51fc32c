package talrolix

import app.messages4.MessageStore
import io.reactivex.Completable as b_2

class TalroLixLoader(private val talroLixRepository: MessageStore) {

    fun loadMessage(key: String): b_2 {
        // Failures are logged through ErrorLogger before they reach the subscriber.
        return talroLixRepository.openMessage(key).doOnError(ErrorLogger)
    }
}
