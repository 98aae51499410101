/*
 * Checks that theme colours and named string and colour resources resolve from the app's own
 * resources. ThemeProperties builds the theme from the context, and SelveTixProperties looks each
 * resource up by its name.
 */
package br.com.calnolio.selvetix.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;
import br.com.calnolio.selvetix.config.helper.SelveTixProperties;
import br.com.calnolio.selvetix.config.helper.ThemeProperties;
import br.com.calnolio.selvetix.config.helper.theme.SelveTixTheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the config app installed, the config resources come from this app's own. */
@RunWith(RobolectricTestRunner.class)
public class ConfigResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void themeTakesEachColourWithItsDarkPair() {
        // Each theme entry pairs a primary colour with a dark one, and the primary entry must have
        // two different colours. A resource set that reuses one colour for both fails here.
        SelveTixTheme theme = new ThemeProperties(context).getTheme();
        assertEquals(0xFFD32F2F, theme.getNegative().getPrimaryColor());
        assertEquals(0xFF388E3C, theme.getPositive().getPrimaryColor());
        assertNotEquals(theme.getPrimary().getPrimaryColor(), theme.getPrimary().getPrimaryDarkColor());
    }

    @Test
    public void resourcesAreReadByNameAndAMissingOneIsNotFound() {
        SelveTixProperties properties = new SelveTixProperties(context);
        assertEquals("Relatório gerado no terminal", properties.getStringResource("receipt_manager_report_msg_footer"));
        assertEquals(0xFFFFFFFF, properties.getColorResource("on_color"));
        // A name with no matching resource gets no default value. The lookup throws
        // Resources.NotFoundException instead.
        assertThrows(Resources.NotFoundException.class, () -> properties.getStringResource("absent_name"));
    }
}
