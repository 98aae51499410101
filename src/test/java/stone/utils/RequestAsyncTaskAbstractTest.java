/*
 * Checks RequestAsyncTaskAbstract through a small subclass whose one validation passes or fails as
 * told. A run executes the task, waits for the background work, then drains the main looper so the
 * result callback is delivered, counting onSuccess and onError calls in a shared array. The other
 * test feeds pinpad status codes to discoverError and reads the errors it appends in order.
 */
package stone.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stone.application.enums.ErrorsEnum;
import stone.application.interfaces.StoneCallbackInterface;
import stone.providers.validations.Validation;

/** The base of every provider: validations first, then one callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestAsyncTaskAbstractTest {

    static class Task extends RequestAsyncTaskAbstract {
        Task(boolean valid) {
            super(RuntimeEnvironment.getApplication());
            addValidation(new Validation() {
                public boolean isValid() {
                    return valid;
                }

                public ErrorsEnum error() {
                    return ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND;
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] params) {
            super.doInBackground(params);
            // success is set only from the errors list, so a failed validation is this task's only
            // way to report an error.
            success = errorsList.isEmpty();
            return null;
        }
    }

    private static int[] run(Task task) throws Exception {
        // The counts are kept in an array rather than plain ints, so the anonymous callback can
        // change the values it captures.
        int[] calls = {0, 0};
        task.setConnectionCallback(new StoneCallbackInterface() {
            public void onSuccess() {
                calls[0]++;
            }

            public void onError() {
                calls[1]++;
            }
        });
        task.execute();
        task.get();
        // get() only waits for the background step. The callback runs on the main looper, which
        // Robolectric holds until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void aFailedValidationIsReportedOnceWithItsError() throws Exception {
        Task task = new Task(false);
        int[] calls = run(task);
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        assertEquals(Collections.singletonList(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND), task.getListOfErrors());

        assertEquals(1, run(new Task(true))[0]);
    }

    @Test
    public void pinpadStatusCodesBecomeErrors() {
        Task task = new Task(true);
        task.discoverError(60);
        task.discoverError(12);
        task.discoverError(99);
        assertEquals(ErrorsEnum.CARD_REMOVED_BY_USER, task.getListOfErrors().get(0));
        assertEquals(ErrorsEnum.TIME_OUT, task.getListOfErrors().get(1));
        assertEquals(ErrorsEnum.UNKNOWN_ERROR, task.getListOfErrors().get(2));
    }
}
