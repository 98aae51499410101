package stone.utils.pal

import stone.application.enums.ErrorsEnum

/**
 * Class responsible for parse Pal Error Codes to errors defined by the Library
 */
internal object PalErrorsParser {

  /**
   * Parse Pal Errors Category when the result code that starts with -5 to ErrorsEnum
   *
   * @param palResultCodeCategory - Category of the error
   * @return ErrorsEnum
   */
  @JvmStatic
  fun parsePrintPalResultCodeToErrorsEnum(palResultCodeCategory: Int): ErrorsEnum {
    // Only exact category values are matched. -52 and any value outside -50..-57 fall to
    // PRINTER_GENERIC_ERROR.
    return when (palResultCodeCategory) {
      -57 -> ErrorsEnum.PRINTER_OVERHEATING_ERROR
      -56 -> ErrorsEnum.PRINTER_INVALID_DATA_ERROR
      -55 -> ErrorsEnum.PRINTER_BUSY_ERROR
      -54 -> ErrorsEnum.PRINTER_LOW_ENERGY_ERROR
      -53 -> ErrorsEnum.PRINTER_OUT_OF_PAPER_ERROR
      -51 -> ErrorsEnum.PRINTER_UNSUPPORTED_FORMAT_ERROR
      -50 -> ErrorsEnum.PRINTER_INIT_ERROR
      else -> ErrorsEnum.PRINTER_GENERIC_ERROR
    }
  }

  /**
   * Parse Pal Errors Category when the result code that starts with -3 to ErrorsEnum
   *
   * @param palResultCodeCategory - Category of the error
   * @return ErrorsEnum
   */
  @JvmStatic
  fun parseEmvPalResultCodeToErrorsEnum(palResultCodeCategory: Int): ErrorsEnum {
    // -38 maps to SWITCH_INTERFACE rather than an EMV_ error. -30 and any other unlisted value
    // give EMV_GENERIC_ERROR.
    return when (palResultCodeCategory) {
      -37 -> ErrorsEnum.EMV_AID_ERROR
      -36 -> ErrorsEnum.EMV_NO_CAPK_ERROR
      -35 -> ErrorsEnum.EMV_TLV_ERROR
      -34 -> ErrorsEnum.EMV_CAPK_ERROR
      -33 -> ErrorsEnum.EMV_FAILED_CARD_CONN_ERROR
      -32 -> ErrorsEnum.EMV_NO_APP_ERROR
      -31 -> ErrorsEnum.EMV_INITIALIZATION_ERROR
      -38 -> ErrorsEnum.SWITCH_INTERFACE
      else -> ErrorsEnum.EMV_GENERIC_ERROR
    }
  }

  /**
   * Parse Pal Errors Category when the result code that starts with -1 to ErrorsEnum
   *
   * @param palResultCodeCategory - Category of the error
   * @return ErrorsEnum
   */
  @JvmStatic
  fun parsePedPalResultCodeToErrorsEnum(palResultCodeCategory: Int): ErrorsEnum {
    // -13 has no mapping, so it gives PED_PASS_GENERIC_ERROR like any other unlisted category.
    return when (palResultCodeCategory) {
      -17 -> ErrorsEnum.PED_PASS_NO_KEY_FOUND_ERROR
      -16 -> ErrorsEnum.PED_PASS_CRYPT_ERROR
      -15 -> ErrorsEnum.PED_PASS_TIMEOUT_ERROR
      -14 -> ErrorsEnum.PED_PASS_NO_PIN_INPUT_ERROR
      -12 -> ErrorsEnum.PED_PASS_USER_CANCELED_ERROR
      -11 -> ErrorsEnum.PED_PASS_KEY_ERROR
      -10 -> ErrorsEnum.PED_PASS_INIT_ERROR
      else -> ErrorsEnum.PED_PASS_GENERIC_ERROR
    }
  }

  /**
   * Parse Pal Errors Category when the result code that starts with -2 to ErrorsEnum
   *
   * @param palResultCodeCategory - Category of the error
   * @return ErrorsEnum
   */
  @JvmStatic
  fun parseTransPalResultCodeToErrorsEnum(palResultCodeCategory: Int): ErrorsEnum {
    // Categories in this family are three-digit, -200 to -210, unlike the two-digit ones in the
    // other families. A value such as -20 falls to TRANS_GENERIC_ERROR.
    return when (palResultCodeCategory) {
      -210 -> ErrorsEnum.TRANS_PASS_MAG_BUT_IS_ICC_ERROR
      -209 -> ErrorsEnum.TRANS_ONLINE_PROCESS_ERROR_ERROR
      -208 -> ErrorsEnum.TRANS_APP_BLOCKED_ERROR
      -207 -> ErrorsEnum.TRANS_APP_INVALID_INDEX_ERROR
      -206 -> ErrorsEnum.TRANS_CVV_INVALID_ERROR
      -205 -> ErrorsEnum.TRANS_CVV_NOT_PROVIDED_ERROR
      -204 -> ErrorsEnum.TRANS_INVALID_AMOUNT_ERROR
      -203 -> ErrorsEnum.TRANS_APP_INVALID_ERROR
      -202 -> ErrorsEnum.TRANS_SELECT_TYPE_USER_CANCELED_ERROR
      -201 -> ErrorsEnum.TRANS_NO_TRANS_TYPE_ERROR
      -200 -> ErrorsEnum.TRANS_WRONG_TRANS_TYPE_ERROR
      else -> ErrorsEnum.TRANS_GENERIC_ERROR
    }
  }

  /**
   * Parse Pal Errors Category when the result code that starts with -4 to ErrorsEnum
   *
   * @param palResultCodeCategory - Category of the error
   * @return ErrorsEnum
   */
  @JvmStatic
  fun parseCardPalResultCodeToErrorsEnum(palResultCodeCategory: Int): ErrorsEnum {
    // -47 and -44 both report CARD_REMOVED_BY_USER. -42, -46 and any other unlisted value give
    // CARD_GENERIC_ERROR.
    return when (palResultCodeCategory) {
      -47, -44 -> ErrorsEnum.CARD_REMOVED_BY_USER
      -48 -> ErrorsEnum.CARD_READ_MULTI_ERROR
      -45 -> ErrorsEnum.CARD_UNSUPPORTED_ERROR
      -43 -> ErrorsEnum.CARD_READ_CANCELED_ERROR
      -41 -> ErrorsEnum.CARD_READ_TIMEOUT_ERROR
      -40 -> ErrorsEnum.CARD_READ_ERROR
      else -> ErrorsEnum.CARD_GENERIC_ERROR
    }
  }

}
