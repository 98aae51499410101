/*
 * Drives the pinpad adapter against a simulated pay kernel, into which named test cards are
 * inserted and removed. A shared PinpadCallbacks object receives PIN-entry and menu events. Each
 * test reads a card and then runs chip steps, table loading, removal detection or abort; the card
 * is removed after every test. Further tests cover the currency, issuer and CVM-limit helpers,
 * null-safe setting flags, and the PIN screen that PedDisplay opens and updates.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import android.widget.TextView
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.sunmi.bc.SunmiPinpad
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort.AbortController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection.detectRemoval
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.CardProcessorController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.DescriptiveProcessMenuHandler
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.PedDisplay
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.StonePedActivity
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.TablesMaintenance
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.pal.hal.extensions.amountIsLowerThanCvm
import br.com.calnolio.selvetix.pal.hal.extensions.getOrFalse
import br.com.calnolio.selvetix.pal.hal.extensions.orFalse
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource
import br.com.calnolio.selvetix.pal.hal.extensions.currencyCodeIsInternational
import br.com.calnolio.selvetix.pal.hal.extensions.issuerIsForeign
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.talrezo.sunmi.bibliotecapinpad.comum.helper.GCRHelper
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sunmi.paylib.SunmiPayKernel

@RunWith(RobolectricTestRunner::class)
class PinpadAdapterTest {
    private val context: android.app.Application = RuntimeEnvironment.getApplication()
    /**
     * One callbacks object serves both the pinpad and the tests, so assigning onPinEntry or onMenu
     * here changes what the pinpad calls.
     */
    private val callbacks = PinpadCallbacks()
    private val pinpad = SunmiPinpad(context, callbacks)
    /**
     * The kernel instance is process-wide, and the cards inserted into it are what getCard reads.
     */
    private val kernel = SunmiPayKernel.getInstance()

    /**
     * Serializes a table record: a fixed prefix, the index, the AID length in bytes as two digits,
     * then the AID padded with '0' to 32 characters. For index "02" and "A0000000043060" (14 hex
     * digits, so 7 bytes), it gives "042116" + "02" + "07" + the AID followed by 18 zeros.
     */
    private fun aid(index: String, aid: String) = object : BaseTable {
        override fun bcSerialize() = "042" + "1" + "16" + index + "%02d".format(aid.length / 2) + aid.padEnd(32, '0')
    }

    /**
     * Inserts the named card, reads it with a fixed getCard input, requires result code 0, and
     * parses the output.
     */
    private fun readCard(card: String): SaidaComandoGetCard {
        kernel.insertCard(card)
        val read = pinpad.getCard("1600000000105026121718050900000000010000")
        assertEquals(0, read.resultCode)
        return GCRHelper.getCardOutputHelper(read.output, SaidaComandoGetCard())
    }

    @After
    fun removeCard() = kernel.removeCard()

    @Test
    fun loadedTablesChooseTheApplicationAndTheChipPaysWithPin() {
        val tables = TablesMaintenance(pinpad)
        // Loading runs init with the version, then the records, then end. The version passed to
        // init is what getTableVersion reports afterwards.
        tables.executeTableLoadInit(123)
        tables.executeTableLoadRecs(listOf(aid("02", "A0000000043060")))
        tables.executeTableLoadEnd()
        assertEquals(123L, tables.getTableVersion())

        val card = readCard("master_multiplo")
        assertEquals(SaidaComandoGetCard.TipoCartaoLido.EMV_COM_CONTATO, card.obtemTipoCartaoLido())
        assertEquals("5413330089020011", card.obtemDadosCartao().obtemPan())
        assertEquals("SOUZA/JOAO", card.obtemDadosCartao().obtemNomePortador().trim())

        val typed = mutableListOf<Int>()
        // Records each PIN-entry event; the four digits are followed by -1.
        callbacks.onPinEntry = { typed += it }
        val chip = pinpad.goOnChip("000000001050")
        assertEquals(listOf(1, 2, 3, 4, -1), typed)
        assertEquals('2', chip.output[0])
        assertEquals('1', chip.output[5])
        val finish = pinpad.finishChip("000")
        // Finishing with "000" yields APPROVED.
        assertEquals(TransactionFinalStatusEnum.APPROVED, TransactionFinalStatusEnum.deserialize(finish.output))
    }

    @Test
    fun severalApplicationsGoThroughTheMenu() {
        val chosen = mutableListOf<String>()
        val emv = object : PaymentApi.EmvCallback {
            override suspend fun appSel(candidates: Array<CandidateAppInfo>): Int {
                chosen += candidates.map { "${it.name}:${it.requiredTransType}" }
                return 1
            }
        }
        // The controller's map ties this AID key to DEBIT. The menu then shows the second
        // candidate with DEBIT and the first with no required type.
        val controller = CardProcessorController(mapOf("A000000004306" to TransTypeEnum.DEBIT))
        // The menu handler passes the candidates to appSel, running on a Default-dispatcher scope.
        callbacks.onMenu = DescriptiveProcessMenuHandler(emv, CoroutineScope(Dispatchers.Default), controller)
        readCard("master_multiplo")
        assertEquals(listOf("MASTER CREDITO:null", "MAESTRO DEBITO:DEBIT"), chosen)
        pinpad.goOnChip("000000001050")
        // the authorizer did not answer: the card denies
        assertEquals(TransactionFinalStatusEnum.DENIED_BY_CARD.status, pinpad.finishChip("105").output[0])
    }

    @Test
    fun aStripeCardIsReadFromItsTracks() {
        val card = readCard("tarja")
        assertEquals(SaidaComandoGetCard.TipoCartaoLido.MAGNETICO, card.obtemTipoCartaoLido())
        assertEquals("5555666677778884", card.obtemDadosCartao().obtemPan())
    }

    @Test
    fun removalIsWaitedForAndAbortStopsIt() = runBlocking {
        val steps = mutableListOf<String>()
        val listener = object : InternalFlow.RemoveCardListener {
            override fun onRemoveCard() {
                steps += "remove"
                // Removing the card inside onRemoveCard lets detectRemoval see the removal and
                // then call onCardRemoved.
                kernel.removeCard()
            }

            override fun onCardRemoved() {
                steps += "removed"
            }
        }
        // With no card inserted, detectRemoval returns false without calling the listener.
        assertFalse(detectRemoval(pinpad, listener))
        kernel.insertCard("visa_credito")
        assertTrue(detectRemoval(pinpad, listener))
        assertEquals(listOf("remove", "removed"), steps)

        kernel.insertCard("visa_credito")
        // A non-null menu handler, set only so that the abort can be seen clearing it.
        callbacks.onMenu = { _, _, _, _ -> }
        var removal = -1
        // removeCard waits on an IO thread while the card stays in.
        val waiting = CoroutineScope(Dispatchers.IO).launch { removal = pinpad.removeCard("").resultCode }
        // Gives the wait time to start before it is aborted.
        Thread.sleep(100)
        // Aborting cancels the coroutine and waits for it, which clears onMenu. The interrupted
        // wait reports result code 13.
        AbortController(pinpad, PinpadCallbacksWrapper(callbacks)).cancelAndJoinCoroutine(waiting)
        assertNull(callbacks.onMenu)
        assertEquals(13, removal)
    }

    @Test
    fun dccAndCvmRules() {
        assertTrue(currencyCodeIsInternational("0840"))
        assertFalse(currencyCodeIsInternational("0986"))
        // An empty code counts as not international.
        assertFalse(currencyCodeIsInternational(""))
        assertFalse(issuerIsForeign("0076"))
        // With no limit, ICC entry counts as lower than the CVM limit. For PICC the limit is
        // inclusive: 5000 passes and 5001 fails. For ICC with a limit set, even 100 against 5000
        // is false.
        assertTrue(amountIsLowerThanCvm(5000, null, "ICC"))
        assertTrue(amountIsLowerThanCvm(5000, 5000, "PICC"))
        assertFalse(amountIsLowerThanCvm(5001, 5000, "PICC"))
        assertFalse(amountIsLowerThanCvm(100, 5000, "ICC"))
    }

    @Test
    fun settingFlagsReadFalseWhenAbsent() {
        val remote = RemoteTerminalSettingsDataSource(context)
        remote.set("ctls_enabled", "true")
        val manager = TerminalSettingsManager(context)
        // The stored "true" is read through the manager. A null manager yields false whatever
        // default the config holds, here true.
        assertTrue(manager.getOrFalse(TerminalSettingsConfig("ctls_enabled", false)))
        assertFalse(null.getOrFalse(TerminalSettingsConfig("ctls_enabled", true)))
        assertFalse((null as Boolean?).orFalse())
    }

    @Test
    fun thePinScreenShowsOneMaskPerDigit() {
        val display = PedDisplay(context)
        // The first call, with one digit, starts the PIN activity, and the test builds that
        // activity from the started intent.
        display(1)
        val started = shadowOf(context).nextStartedActivity
        assertEquals(StonePedActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(StonePedActivity::class.java, started).setup().get()
        display(4)
        // Idling the main looper runs the posted screen update before the text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Four digits show as four asterisks.
        assertEquals("****", screen.findViewById<TextView>(br.com.calnolio.selvetix.pal.hal.R.id.input)!!.text.toString())
        // A count of -1 finishes the activity.
        display(-1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
