package stone.utils.pal

import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.xml.enums.AuthenticationMethodCodeEnum
import stone.application.xml.enums.InstalmentTypeEnum

/**
 * Class responsible for parse Pal values to values used by the Library
 */
internal object PalTransactionParser {


  /**
   * Parses the pal installments type to InstalmentTypeEnum
   *
   * @param palInstallmentsType: Installments type retrieved from the PAL
   * @return:  Returns InstallmentsTypeEnum
   */
  fun parseInstallmentsTypeFromPal(palInstallmentsType: String?): InstalmentTypeEnum {
    // Matching is exact and case-sensitive. Null and unrecognised strings give None, the same as
    // "NONE".
    return when (palInstallmentsType) {
      "ISSR" -> InstalmentTypeEnum.Issuer
      "MCHT" -> InstalmentTypeEnum.Merchant
      "NONE" -> InstalmentTypeEnum.None
      else -> InstalmentTypeEnum.None
    }
  }

  /**
   *  Parse the entry mode from Pal to Entry Mode
   *
   * @param nameEnum: Enum from Pal as String
   * @return EntryMode
   */
  fun parseEntryModeFromPal(nameEnum: String?): EntryMode {
    // Null, unrecognised or differently cased strings give UNKNOWN.
    return when (nameEnum) {
      "PICC" -> EntryMode.CONTACTLESS
      "MAG" -> EntryMode.MAGNETIC_STRIPE
      "ICC" -> EntryMode.CHIP_N_PIN
      "PICC_MAG" -> EntryMode.CONTACTLESS_MAG
      "QR_CODE" -> EntryMode.QRCODE
      else -> EntryMode.UNKNOWN
    }
  }

  /**
   * Parse the Entry Mode to the entry mode used by Pal
   *
   * @param entryMode: Enum Entry Mode
   * @return Pal Entry Mode as String
   */
  fun parseEntryModeToPal(entryMode: EntryMode): String {
    // This is the inverse of parseEntryModeFromPal for these five modes, so they round-trip. Every
    // other mode becomes "UNKNOWN", which parses back to UNKNOWN.
    return when (entryMode) {
      EntryMode.CONTACTLESS -> "PICC"
      EntryMode.MAGNETIC_STRIPE -> "MAG"
      EntryMode.CHIP_N_PIN -> "ICC"
      EntryMode.CONTACTLESS_MAG -> "PICC_MAG"
      EntryMode.QRCODE -> "QR_CODE"
      else -> "UNKNOWN"
    }
  }

  /**
   * Parse the Pal Result Code to ErrorsEnum
   *
   * @param palResultCode - Code Result from the PAL
   * @param palResultCodeCategory - Actual Category from the Pal Result Code
   * @return ErrorsEnum
   */
  fun parsePalResultCodeToErrorsEnum(palResultCode: Int, palResultCodeCategory: Int): ErrorsEnum {
    // The result code picks the family and the category picks the error within it. For example,
    // (-4, -41) gives CARD_READ_TIMEOUT_ERROR. Any code outside -1..-5, including 0 and -6..-8,
    // gives INTERNAL_ERROR and ignores the category.
    return when (palResultCode) {
      -1 -> PalErrorsParser.parsePedPalResultCodeToErrorsEnum(palResultCodeCategory)
      -2 -> PalErrorsParser.parseTransPalResultCodeToErrorsEnum(palResultCodeCategory)
      -3 -> PalErrorsParser.parseEmvPalResultCodeToErrorsEnum(palResultCodeCategory)
      -4 -> PalErrorsParser.parseCardPalResultCodeToErrorsEnum(palResultCodeCategory)
      -5 -> PalErrorsParser.parsePrintPalResultCodeToErrorsEnum(palResultCodeCategory)
      else -> ErrorsEnum.INTERNAL_ERROR
    }
  }

  /**
   * Verifies if Pal Result Code is a transaction error
   *
   * @param palResultCode
   * @return Boolean
   */
  fun isPalResultCodeTransactionError(palResultCode: Int): Boolean {
    // These codes lie outside the -1..-5 families, so parsePalResultCodeToErrorsEnum maps them to
    // INTERNAL_ERROR.
    val transactionErrorCodes = listOf(-6, -7, -8)

    return palResultCode in transactionErrorCodes
  }

  /**
   * NONE and BYPASS both map to Bypass. Null and any unlisted value give UnknownMethod.
   */
  fun parsePalAuthMethodToAuthenticationMethodCodeEnum(authMethod: AuthMethodEnum?): AuthenticationMethodCodeEnum {
    return when (authMethod) {
      AuthMethodEnum.NONE -> AuthenticationMethodCodeEnum.Bypass
      AuthMethodEnum.BYPASS -> AuthenticationMethodCodeEnum.Bypass
      AuthMethodEnum.ON_DEVICE -> AuthenticationMethodCodeEnum.ManualVerification
      AuthMethodEnum.ONLINE -> AuthenticationMethodCodeEnum.OnLinePIN
      AuthMethodEnum.OFFLINE -> AuthenticationMethodCodeEnum.OfflinePIN
      AuthMethodEnum.SIGNATURE -> AuthenticationMethodCodeEnum.PaperSignature
      else -> AuthenticationMethodCodeEnum.UnknownMethod
    }
  }
}
