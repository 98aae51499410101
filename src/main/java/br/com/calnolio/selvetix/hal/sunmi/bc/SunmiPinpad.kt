/*
 * Implements the pinpad commands on the terminal's built-in reader. getCard waits for a card and
 * reads the stripe or the chip; goOnChip and finishChip drive EMV processing around the online
 * request. The table commands collect AID records into files that readChip loads later. State
 * carries between calls: getCard stores the PAN that goOnChip uses for PIN entry, and
 * tableLoadInit must precede tableLoadRec and tableLoadEnd. The aborted flag lets abort, called
 * from another thread, stop the waits in getCard and removeCard.
 */
package br.com.calnolio.selvetix.hal.sunmi.bc

import android.content.Context
import br.com.calnolio.payment.domain.utils.Utils
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.talrezo.sunmi.files.implementation.Files
import br.com.talrezo.sunmi.ppcomp.CheckCard
import br.com.talrezo.sunmi.ppcomp.hemv.HEMVSelect
import br.com.talrezo.sunmi.ppcomp.hemv.LEMV
import com.sunmi.pay.hardware.aidl.AidlConstants
import sunmi.paylib.SunmiPayKernel

/**
 * The pinpad of the payment terminal itself: cards are read and run through the talrezo library
 * over the terminal's kernel, and the AID table loaded by the table commands is kept in files.
 */
class SunmiPinpad(context: Context, private val callbacks: PinpadCallbacks) : Pinpad {

    private val files = Files(context)
    private val kernel = SunmiPayKernel.getInstance()

    @Volatile
    private var aborted = false
    /**
     * Non-null only between tableLoadInit and tableLoadEnd. tableLoadRec and tableLoadEnd answer
     * INVALID_CALL when it is null.
     */
    private var pendingTimeStamp: String? = null
    private val pendingRecords = mutableListOf<String>()
    /**
     * PAN of the last card read by getCard, which goOnChip passes to PIN entry. It keeps its value
     * until the next card is read.
     */
    private var pan = ""

    companion object {
        const val TABLES_FILE = "tables.dat"
        const val TIMESTAMP_FILE = "tables_ts.dat"
        private const val OK = 0
        private const val INVALID_CALL = 10
        private const val TIMEOUT = 12
        private const val CANCEL = 13
        private const val NO_CARD = 43
        private const val CARD_TYPES = 3
        private const val WAIT_SECONDS = 30
        /**
         * The TLV fields in emvData appear in this order.
         */
        private val EMV_TAGS = intArrayOf(0x82, 0x84, 0x95, 0x9A, 0x9C, 0x5F2A, 0x5F34, 0x9F02, 0x9F26, 0x9F27, 0x9F36)
    }

    /**
     * The flag is set before the card search is stopped, so getCard reports CANCEL even when
     * checkFor returns without an error. This method answers OK unconditionally.
     */
    override fun abort(): PinpadResult {
        aborted = true
        CheckCard.stopCheckFor()
        return PinpadResult(OK, "ABORT")
    }

    override fun isCardPresent() = CheckCard.checkPresence(CARD_TYPES)

    override fun getCard(input: String): PinpadResult {
        aborted = false
        val found = CheckCard.checkFor(CARD_TYPES, WAIT_SECONDS)
        // Both a search error and an abort report CANCEL; a wait that ends with no card reports
        // TIMEOUT.
        if (found.err != 0 || aborted) return PinpadResult(CANCEL, "GCR")
        if (!found.cardFound()) return PinpadResult(TIMEOUT, "GCR")
        // The input holds the acquirer and then the application type, two characters each. Input
        // shorter than four characters throws StringIndexOutOfBoundsException.
        val acquirer = input.substring(0, 2)
        val appType = input.substring(2, 4)
        return if (CheckCard.checkPresence(AidlConstants.CardType.IC.value)) readChip(acquirer, appType) else readStripe(acquirer, appType)
    }

    private fun readStripe(acquirer: String, appType: String): PinpadResult {
        val tracks = kernel.mReadCardOptV2.readMagTracks() ?: return PinpadResult(NO_CARD, "GCR")
        val fields = Utils.parseAndValidateTracks(tracks)
        pan = fields[0]
        return PinpadResult(OK, "GCR", cardOutput("00", appType, acquirer, "00", tracks[0], tracks[1], fields[0],
            "00", "", fields[3], fields[1] ?: "", fields[2] + "01", "076"))
    }

    private fun readChip(acquirer: String, appType: String): PinpadResult {
        // Each stored AID is registered with the kernel before candidate selection, so the loaded
        // table decides which applications can be matched.
        LEMV.startTransaction()
        val records = loadedAidRecords()
        records.forEach { (_, aid) ->
            val bytes = Utils.hexStringToByteArray(aid)
            LEMV.defApp(0, bytes, bytes.size)
        }
        // Buffer layout: one count byte, then up to 8 entries of 17 bytes, each entry a length
        // byte followed by the AID bytes; 1 + 8 × 17 = 137 bytes.
        val candidates = ByteArray(1 + 8 * 17)
        if (LEMV.getCandidate(candidates) != 0) return PinpadResult(NO_CARD, "GCR")
        // A count of 0 or 1 is treated as one candidate, so no menu is shown and index 0 is
        // selected.
        val count = if (candidates[0] > 1) candidates[0].toInt() else 1
        var index = 0
        if (count > 1) {
            val items = Array(count) { i ->
                val entry = candidates.copyOfRange(1 + i * 17, 1 + i * 17 + 17)
                PinpadCallbacks.MenuItem(HEMVSelect.getLabel(i), Utils.bytesToHex(entry.copyOfRange(1, 1 + entry[0])))
            }
            // With no menu callback the read is cancelled. Otherwise await blocks this thread
            // until the screen calls setResult, and any code other than OK cancels.
            val menu = callbacks.onMenu ?: return PinpadResult(CANCEL, "GCR")
            val result = PinpadCallbacks.MenuResult()
            menu(0, "", items, result)
            if (result.await().code != OK) return PinpadResult(CANCEL, "GCR")
            index = result.index
        }
        if (LEMV.select(index) != 0) return PinpadResult(NO_CARD, "GCR")
        val aid = hex(0x84)
        // Finds the record index of the first stored AID that is a prefix of the selected card
        // AID, or "00" when none matches. Example: card AID "A1B2C3D4E5" matches stored "A1B2C3"
        // with record "03".
        val record = records.firstOrNull { aid.startsWith(it.second) }?.first ?: "00"
        // Removes the trailing F padding and turns the D separator into '=': "1234D2512F" becomes
        // "1234=2512".
        val track2 = hex(0x57).trimEnd('F').replace('D', '=')
        pan = Utils.removePaddingFromPan(hex(0x5A))
        // The service code is the three characters at offsets 4 to 6 after '=' in track 2, so
        // fewer than seven characters there throws. The country keeps the last three hex digits of
        // its tag value.
        return PinpadResult(OK, "GCR", cardOutput("03", appType, acquirer, record, "", track2, pan, hex(0x5F34),
            String(LEMV.getData(0x1F0C)), track2.substringAfter('=').substring(4, 7),
            String(LEMV.getData(0x5F20) ?: ByteArray(0)), hex(0x5F24), hex(0x5F28).takeLast(3)))
    }

    /** The get-card answer, field by field at the widths the pinpad gives them. */
    private fun cardOutput(
        type: String, appType: String, acquirer: String, record: String, track1: String, track2: String,
        pan: String, panSequence: String, label: String, serviceCode: String, holder: String, expiry: String,
        country: String
    ) = type + "0" + appType + acquirer + record +
        "%02d".format(track1.length) + track1.padEnd(76) + "%02d".format(track2.length) + track2.padEnd(37) +
        "000" + "".padEnd(104) + "%02d".format(pan.length) + pan.padEnd(19) + panSequence.padStart(2, '0') +
        label.padEnd(16).take(16) + serviceCode + holder.padEnd(26).take(26) + expiry + "".padEnd(29, '0') + country

    /**
     * The first 12 input characters become BCD and are sent to processing as tag 9F02; a nonzero
     * return gives NO_CARD. PIN entry then uses the PAN stored by the preceding getCard.
     */
    override fun goOnChip(input: String): PinpadResult {
        val amount = Utils.str2Bcd(input.substring(0, 12))
        val params = byteArrayOf(0x9F.toByte(), 0x02, amount.size.toByte()) + amount
        val decision = ByteArray(1)
        if (LEMV.process(0, 1, params, params.size, decision, ByteArray(1)) != 0) return PinpadResult(NO_CARD, "GOC")
        // These stay empty unless onConfirm has run before the answer is built. An empty block
        // sets the PIN flag to "0", and the block field is then zero-padded.
        var pinBlock = ""
        var ksn = ""
        kernel.mPinPadOptV2.initPinPad(pan, object : SunmiPayKernel.PinPadListenerV2 {
            override fun onPinLength(length: Int) {
                callbacks.onPinEntry?.invoke(length)
            }

            override fun onConfirm(block: String, serial: String) {
                pinBlock = block
                ksn = serial
            }
        })
        // Tells the screen that PIN entry has ended (-1); PedDisplay, for example, closes its
        // screen on a negative count.
        callbacks.onPinEntry?.invoke(-1)
        val emv = emvData()
        // The answer contains the decision byte, four "0" flags, the PIN flag, a 16-character
        // block, a 20-character KSN, the TLV byte count as three digits (hex length / 2), the TLV
        // data, and a final "000".
        return PinpadResult(OK, "GOC", "${decision[0]}" + "0" + "0" + "0" + "0" +
            (if (pinBlock.isEmpty()) "0" else "1") + pinBlock.padEnd(16, '0') + ksn.padEnd(20, '0') +
            "%03d".format(emv.length / 2) + emv + "000")
    }

    /**
     * A first character that is not a digit throws NumberFormatException. The two-character
     * response code reaches completion as its character bytes.
     */
    override fun finishChip(input: String): PinpadResult {
        val status = input.substring(0, 1).toInt()
        val decision = LEMV.completion(status, input.substring(1, 3).toByteArray())
        val emv = emvData()
        return PinpadResult(OK, "FNC", "$decision" + "%03d".format(emv.length / 2) + emv)
    }

    /**
     * A tag the kernel does not return gives an empty string, and emvData then skips that tag.
     */
    private fun hex(tag: Int) = LEMV.getData(tag)?.let { Utils.bytesToHex(it) } ?: ""

    /**
     * Each tag present produces tag hex + length byte hex + value. Example: tag 0x9F02 with value
     * "000000001000" gives "9F0206000000001000".
     */
    private fun emvData() = EMV_TAGS.joinToString("") { tag ->
        val value = hex(tag)
        if (value.isEmpty()) "" else "%X".format(tag) + "%02X".format(value.length / 2) + value
    }

    /**
     * Polls every 50 ms until the card is gone. An abort during the wait answers CANCEL and
     * returns without powerOffCard.
     */
    override fun removeCard(message: String): PinpadResult {
        aborted = false
        while (isCardPresent()) {
            if (aborted) return PinpadResult(CANCEL, "RMC")
            Thread.sleep(50)
        }
        LEMV.powerOffCard()
        return PinpadResult(OK, "RMC")
    }

    /**
     * Reads the 10-byte stamp written by tableLoadEnd. Any read that does not return exactly 10
     * bytes gives "0000000000".
     */
    override fun getTimeStamp(acquirer: String): PinpadResult {
        val buffer = ByteArray(10)
        val read = files.fileReadEx(TIMESTAMP_FILE, 0, 10, buffer)
        return PinpadResult(OK, "GTS", if (read == 10) String(buffer) else "0000000000")
    }

    /**
     * Keeps the input from its third character onward as the stamp to write at the end, and drops
     * records left by an unfinished load.
     */
    override fun tableLoadInit(input: String): PinpadResult {
        pendingTimeStamp = input.substring(2)
        pendingRecords.clear()
        return PinpadResult(OK, "TLI")
    }

    /**
     * Each record also loses its first two characters. Records are held only in memory until
     * tableLoadEnd.
     */
    override fun tableLoadRec(input: String): PinpadResult {
        if (pendingTimeStamp == null) return PinpadResult(INVALID_CALL, "TLR")
        pendingRecords += input.substring(2)
        return PinpadResult(OK, "TLR")
    }

    /**
     * Replaces the whole table file with the records joined by newlines, then writes 10 bytes of
     * the stamp. Clearing pendingTimeStamp makes tableLoadRec and tableLoadEnd invalid until the
     * next init.
     */
    override fun tableLoadEnd(): PinpadResult {
        val timeStamp = pendingTimeStamp ?: return PinpadResult(INVALID_CALL, "TLE")
        val tables = pendingRecords.joinToString("\n").toByteArray()
        files.fileDel(TABLES_FILE)
        files.fileWriteEx(TABLES_FILE, 0, tables.size, tables)
        files.fileWriteEx(TIMESTAMP_FILE, 0, 10, timeStamp.toByteArray())
        pendingTimeStamp = null
        return PinpadResult(OK, "TLE")
    }

    /**
     * Loaded AID records (type '1'): length (3), type (1), acquirer (2), record index (2), AID
     * length in bytes (2), AID (32, padded). Gives record index and AID.
     */
    private fun loadedAidRecords(): List<Pair<String, String>> {
        // A size of zero or less yields no records, and readChip then registers no AIDs.
        val size = files.fileSize(TABLES_FILE).toInt()
        if (size <= 0) return emptyList()
        val buffer = ByteArray(size)
        files.fileReadEx(TABLES_FILE, 0, size, buffer)
        // Keeps lines of at least 42 characters (3+1+2+2+2+32) with '1' at index 3. The record
        // index is characters 6 and 7, and the AID is read from index 10 for twice the length at 8
        // and 9 characters; length "05" reads 10 characters.
        return String(buffer).split("\n").filter { it.length >= 42 && it[3] == '1' }
            .map { it.substring(6, 8) to it.substring(10, 10 + 2 * it.substring(8, 10).toInt()) }
    }
}
