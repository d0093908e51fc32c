/*
 * Checks ErrorMessageQueue, where enqueue only stores a message and dismiss is what publishes the
 * head of the queue to its LiveData, wrapped in a OnceValue. Each test builds a fresh queue and
 * drives it through enqueue and dismiss calls in order, then reads back what was published.
 */
package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.OnceValue;
import ui.snackbar.ErrorInfo;
import ui.snackbar.SnackbarDuration;
import ui.snackbar.SnackbarErrorMessageUiModel;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageQueueTest {

    /**
     * Builds an indefinite snackbar message; two calls with the same ids must count as the same
     * message for the repeat and dismiss checks below.
     */
    private static ErrorInfo message(int stringId, Integer actionId) {
        return new SnackbarErrorMessageUiModel(stringId, actionId, SnackbarDuration.Indefinite.INSTANCE);
    }

    /**
     * Reads the published message through consume. The LiveData must already hold a value, so this
     * is only called after a dismiss.
     */
    private static int publishedId(ErrorMessageQueue queue) {
        OnceValue<ErrorInfo> value = queue.getLiveData().getValue();
        return value.consume().getStringId();
    }

    @Test
    public void aRepeatedMessageMovesToTheEndAndDismissShowsTheOldestPendingOne() {
        ErrorMessageQueue queue = new ErrorMessageQueue();
        queue.enqueue(message(1, 7));
        queue.enqueue(message(2, null));
        // Enqueuing an equal message again moves it behind message 2, so the queue is now 2 then
        // 1, not 1 then 2.
        queue.enqueue(message(1, 7));
        // enqueue alone publishes nothing
        assertNull(queue.getLiveData().getValue());

        // A null dismiss removes nothing and just publishes the head, which is 2 after the repeat
        // above.
        queue.dismiss(null);
        assertEquals(2, publishedId(queue));

        // dismissing the shown message removes it and publishes the next one
        queue.dismiss(message(2, null));
        // The queue now holds only message 1 with action 7.
        assertEquals(1, publishedId(queue));

        // same text with another action is a different message
        queue.enqueue(message(1, null));
        // Removes the action-7 message, leaving the action-less one with the same text id as the
        // head.
        queue.dismiss(message(1, 7));
        assertEquals(1, publishedId(queue));
        // getValue still returns the payload after publishedId consumed it on the line above.
        assertNull(queue.getLiveData().getValue().getValue().getActionStringId());
    }

    @Test
    public void onlyTheNewestTenMessagesAreKept() {
        ErrorMessageQueue queue = new ErrorMessageQueue();
        // Eleven messages go in, one more than the cap.
        for (int id = 1; id <= 11; id++) {
            queue.enqueue(message(id, null));
        }
        queue.dismiss(null);
        // Message 1 was dropped as the oldest, so 2 is the head.
        assertEquals(2, publishedId(queue));
    }
}
