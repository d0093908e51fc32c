/*
 * Builds the shared main-thread coroutine dispatcher around an asynchronous Handler on the main
 * Looper. If creation fails, the value is null.
 */
package app.handlers

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

@Volatile
private var choreographer: Choreographer? = null

// Null when the main-thread dispatcher could not be created
@JvmField
val mainDispatcher: MainDispatcher? = runCatching {
    TrackerItemHolder(createHandler(Looper.getMainLooper(), true))
}.getOrNull()

@Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        // Handler.createAsync is called through reflection. Any exception it throws is caught by
        // runCatching above, which leaves mainDispatcher null.
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        return method.invoke(null, looper) as Handler
    }
    return Handler(looper)
}
