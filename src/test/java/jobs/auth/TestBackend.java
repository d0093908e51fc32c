package jobs.auth;

import backend.LocalBackend;

/**
 * Starts the local backend on the app's port 8080. Test runs of other groups share the machine and
 * the port, so a busy port is waited for (up to 3 minutes).
 */
final class TestBackend {

    private TestBackend() {
    }

    static void start() throws InterruptedException {
        jobs.SignedIn.freshProcess();
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                LocalBackend.start(8080);
                return;
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(250);
            }
        }
    }
}
