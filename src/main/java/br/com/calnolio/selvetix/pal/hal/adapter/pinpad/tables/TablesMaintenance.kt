/*
 * Drives table loading on a pinpad. getTableVersion reads the stored version, executeTableLoadInit
 * opens a load, executeTableLoadRecs sends each table as a record, and executeTableLoadEnd closes
 * the load. Each pinpad call that fails with result code 13 is logged and repeated by recursion,
 * with no retry limit. Other failures become PalException, except the code that init or end
 * tolerates.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadEndOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadInitOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadRecOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class TablesMaintenance(private val pinpad: Pinpad) {

    private val logger: Logger = LoggerFactory.getLogger(TablesMaintenance::class.java.simpleName)

    companion object {
        // Placed before every serialized table in executeTableLoadRecs.
        const val RECORD_AMOUNT = "01"
    }

    @Throws(PalException::class)
    fun executeTableLoadInit(tableVersion: Long) {
        // The version is left-padded to ten digits after "16", so 12345 gives "160000012345".
        // Longer values are not truncated.
        val tableLoadInitFilter = "16${tableVersion.toString().padStart(10,'0')}"

        try {
            tableLoadInitOrThrows(pinpad, tableLoadInitFilter)
        } catch (pinpadException: PinpadException) {
            // Code 13 retries and code 20 is swallowed; anything else is rethrown. With both 13
            // and 20, execution falls through to the debug line, including after a successful
            // retry.
            when {
                pinpadException.result.resultCode == 13 -> {
                    logger.error("Command ${pinpadException.result.command} was aborted, running it again")
                    executeTableLoadInit(tableVersion)
                }
                pinpadException.result.resultCode != 20 -> throw pinpadException.toPalException()
            }
            logger.debug("Tables expired are expected")
        }
    }

    @Throws(PalException::class)
    fun executeTableLoadRecs(tableList: List<BaseTable>) = try {
        // Tables are sent in list order, and the first failure stops the loop. An empty list sends
        // no records.
        tableList.forEach { executeTableLoadRec("$RECORD_AMOUNT${it.bcSerialize()}") }
    } catch (pinpadException: PinpadException) {
        throw pinpadException.toPalException()
    }

    @Throws(PalException::class)
    fun executeTableLoadRec(input: String) {
        try {
            tableLoadRecOrThrows(pinpad, input)
        } catch (pinpadException: PinpadException) {
            when {
                pinpadException.result.resultCode == 13 -> {
                    logger.error("Command ${pinpadException.result.command} was aborted, running it again")
                    executeTableLoadRec(input)
                }
                else -> throw pinpadException.toPalException()
            }
        }
    }

    @Throws(PalException::class)
    fun executeTableLoadEnd() {
        try {
            tableLoadEndOrThrows(pinpad)
        } catch (pinpadException: PinpadException) {
            // Code 13 retries and code 10 is tolerated. Both then reach the error log below, so a
            // retried call that succeeds is logged too.
            when {
                pinpadException.result.resultCode == 13 -> {
                    logger.error("Command ${pinpadException.result.command} was aborted, running it again")
                    executeTableLoadEnd()
                }
                pinpadException.result.resultCode != 10 -> throw pinpadException.toPalException()
            }
            logger.error("Result [{}] can only happen if previous call was aborted", pinpadException.result.resultCode)
        }
    }

    @Throws(PalException::class)
    fun getTableVersion(): Long {
        return try {
            // The timestamp response for "16" is converted with toLong. Only PinpadException is
            // caught here.
            pinpad.getTimeStampOrThrows("16").toLong()

        } catch (pinpadException: PinpadException) {

            when {
                pinpadException.result.resultCode == 13 -> {
                    logger.error("Command ${pinpadException.result.command} was aborted, running it again")
                    // The retried call's result becomes this call's return value.
                    getTableVersion()
                }
                else -> throw pinpadException.toPalException()
            }
        }
    }

}
