/*
 * Runs UpdateDateTimeRunner against the authorizer stub in the SANDBOX environment and reads the
 * terminal clock through ShadowSystem. Until the remote DateTimeService flag is "true", a run must
 * leave the clock alone. After that, a run must bring it within a minute of the real clock.
 * tearDown clears the environment property for other tests.
 */
package br.com.calnolio.selvetix.settings

import br.com.calnolio.sdk.android.AuthorizerStub
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.settings.service.domain.UpdateDateTimeRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystem

@RunWith(RobolectricTestRunner::class)
class UpdateDateTimeRunnerTest {

    @After
    fun tearDown() {
        System.clearProperty("stone.environment")
    }

    @Test
    fun setsTheTerminalClockFromTheDateTimeServerOnlyWhenItsFlagIsOn() = runBlocking {
        AuthorizerStub.start()
        System.setProperty("stone.environment", "SANDBOX")
        val context = RuntimeEnvironment.getApplication()
        // One hour in milliseconds: a shadow clock still under it shows that the first run did not
        // set the time.
        val hour = 3_600_000L

        UpdateDateTimeRunner.run(context, "123456789")
        assertTrue(ShadowSystem.currentTimeMillis() < hour)

        RemoteTerminalSettingsDataSource(context).set("DateTimeService", "true")
        UpdateDateTimeRunner.run(context, "123456789")
        val terminalClock = ShadowSystem.currentTimeMillis()
        assertTrue("$terminalClock", Math.abs(terminalClock - System.currentTimeMillis()) < 60_000)
    }
}
