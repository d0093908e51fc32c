// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.TaskExecutors), which no public registry
// serves. Only the members the app calls.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }

    /** Runs each command on the main thread, posted to its looper. */
    public static Executor mainThread() {
        return MAIN_THREAD;
    }
}
