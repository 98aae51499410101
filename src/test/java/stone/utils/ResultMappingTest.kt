/*
 * Checks two code tables. TransactionParseUtil turns the authorizer's response code and reason
 * into a transaction status plus a two-character action code. PalTransactionParser turns a
 * terminal's result code pair into an ErrorsEnum and maps entry modes to and from its strings.
 */
package stone.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum
import stone.utils.pal.PalTransactionParser

/** The authorizer's answers and the terminal's result codes, as the SDK reports them. */
class ResultMappingTest {

    @Test
    fun authorizerAnswersGiveStatusAndActionCode() {
        fun map(code: ResponseCodeEnum, reason: String) = TransactionParseUtil.getTransactionStatusAndCommandActionCode(code, reason)
        assertEquals(Pair(TransactionStatusEnum.APPROVED, "00"), map(ResponseCodeEnum.Approved, ""))
        // With Declined, the reason chooses the action code: 1007 gives 01, 9111 gives Z3, and
        // 1000 gives 05, the same code a technical error gets.
        assertEquals(Pair(TransactionStatusEnum.DECLINED, "01"), map(ResponseCodeEnum.Declined, "1007"))
        assertEquals(Pair(TransactionStatusEnum.DECLINED, "Z3"), map(ResponseCodeEnum.Declined, "9111"))
        assertEquals(Pair(TransactionStatusEnum.DECLINED, "05"), map(ResponseCodeEnum.Declined, "1000"))
        assertEquals(Pair(TransactionStatusEnum.TECHNICAL_ERROR, "05"), map(ResponseCodeEnum.TechnicalError, ""))
    }

    @Test
    fun terminalResultCodesGiveErrorsByGroup() {
        // The first argument selects the group and the second the code within it. -9 with 0 falls
        // to INTERNAL_ERROR.
        assertEquals(ErrorsEnum.PED_PASS_USER_CANCELED_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-1, -12))
        assertEquals(ErrorsEnum.TRANS_APP_BLOCKED_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-2, -208))
        assertEquals(ErrorsEnum.CARD_REMOVED_BY_USER, PalTransactionParser.parsePalResultCodeToErrorsEnum(-4, -44))
        assertEquals(ErrorsEnum.PRINTER_OUT_OF_PAPER_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-5, -53))
        assertEquals(ErrorsEnum.SWITCH_INTERFACE, PalTransactionParser.parsePalResultCodeToErrorsEnum(-3, -38))
        assertEquals(ErrorsEnum.INTERNAL_ERROR, PalTransactionParser.parsePalResultCodeToErrorsEnum(-9, 0))
        assertEquals(EntryMode.CONTACTLESS_MAG, PalTransactionParser.parseEntryModeFromPal("PICC_MAG"))
        assertEquals("PICC_MAG", PalTransactionParser.parseEntryModeToPal(EntryMode.CONTACTLESS_MAG))
    }
}
