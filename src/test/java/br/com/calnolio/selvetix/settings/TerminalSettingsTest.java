/*
 * Checks how TerminalSettingsManager combines three sources for a key: local preferences from
 * setPreferences, remote values written through RemoteTerminalSettingsDataSource, and the default
 * passed to get. setUp builds both on the same application context, so values set through remote
 * are visible to manager. For plain settings the remote value beats the local one, and the default
 * applies when neither exists. Remote strings are converted to the default's type, so "45" with
 * default 30L reads back as 45L.
 */
package br.com.calnolio.selvetix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager;
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues;
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terminal settings read and set by the SDK through the terminal settings provider. */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingsTest {

    private TerminalSettingsManager manager;
    private RemoteTerminalSettingsDataSource remote;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = new TerminalSettingsManager(context);
        remote = new RemoteTerminalSettingsDataSource(context);
    }

    @Test
    public void preferencesAndRemoteValuesAreReadBack() {
        Map<String, Object> preferences = new HashMap<>();
        preferences.put("printer_density", 3);
        preferences.put("merchant_label", "Loja");
        manager.setPreferences(preferences);
        remote.set("merchant_label", "Loja Remota");
        remote.set("timeout", "45");

        // Remote "Loja Remota" beats local "Loja". getValues keeps the local, remote and default
        // layers apart.
        assertEquals("Loja Remota", manager.get("merchant_label", "padrão"));
        assertEquals(45L, (long) manager.get("timeout", 30L));
        assertEquals(7, (int) manager.get("absent", 7));
        TerminalSettingsValues<String> values = manager.getValues("merchant_label", "padrão");
        assertEquals("Loja", values.getLocalValue());
        assertEquals("Loja Remota", values.getRemoteValue());
        assertEquals("padrão", values.getDefaultValue());
    }

    @Test
    public void aNullPreferenceLeavesTheOthersSaved() {
        Map<String, Object> preferences = new HashMap<>();
        preferences.put("merchant_label", "Loja");
        // A null value in the map must not stop the other entries from being saved.
        preferences.put("printer_density", null);
        manager.setPreferences(preferences);

        assertEquals("Loja", manager.getValues("merchant_label", "padrão").getLocalValue());
    }

    @Test
    public void featureFlagTakesTheLocalValueOnlyWhenTheRemoteOneIsOnOrAbsent() {
        Map<String, Object> preferences = new HashMap<>();
        preferences.put("only_local", true);
        preferences.put("remote_on", false);
        preferences.put("remote_off", true);
        manager.setPreferences(preferences);
        remote.set("remote_on", "true");
        remote.set("remote_off", "false");

        // For boolean flags the local value is used only when the remote one is "true" or absent.
        // A remote "false" forces false even over a local true, and with neither value the default
        // wins. Local preferences never show up in the remote source.
        assertEquals(true, manager.get("only_local", false));
        assertEquals(false, manager.get("remote_on", true));
        assertEquals(false, manager.get("remote_off", true));
        assertEquals(true, manager.get("absent_flag", true));
        assertNull(remote.get("only_local"));
    }
}
