package jobs.platform;

import backend.LocalBackend;

/** Starts the local backend on the app's port, waiting while another test run on this machine still holds it. */
final class Backend {

    private Backend() {
    }

    static void start() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                LocalBackend.start(8080);
                return;
            } catch (IllegalStateException busy) {
                if (i >= 120) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }
}
