package stone.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stone.utils.Stone;
import stone.utils.keys.StoneKeyType;

/** The SDK's start as the point of sale calls it, and the facade over what it opened. */
@RunWith(RobolectricTestRunner.class)
public class StoneStartTest {

    @Test
    public void initStartsTheSdkAndTheFacadeAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] told = {false};
        Stone.setOnInitializeListener(() -> told[0] = true);
        Map<StoneKeyType, String> keys = new HashMap<>();
        keys.put(StoneKeyType.QRCODE_AUTHORIZATION, "YOUR_QRCODE_AUTHORIZATION");

        StoneStart.init(context, keys);
        Stone.setAppName("partik");

        assertTrue(Stone.isInitialized());
        assertTrue(told[0]);
        assertEquals("partik", Stone.getAppName());
        assertTrue(Stone.getTablesVersion(context).matches("\\d{10}"));
    }
}
