/*
 * Converts a PinpadResult into a PalException by switching on its integer resultCode. For codes
 * 12, 13, 43 and 68, the command string also picks the branch. Most branches build a
 * PalPinpadException from two negative integers plus an optional text, often the name of a
 * CardInfo.CaptureModeEnum constant. Codes 42 and 44, and codes 12 and 13 under GPN or GOC,
 * instead yield a PalPedException with a single code. Any code not listed falls to a (-99, -99)
 * exception whose message carries the raw resultCode.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.exception.PalPedException
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

/**
 * 🔹 Responsável por converter [PinpadResult] em [PalException].
 *
 * Utiliza seu resultCode (int) para determinar qual exceção será gerada.
 */
internal object ErrorMapper {

    @Suppress("CyclomaticComplexMethod")
    fun map(res: PinpadResult): PalException {
        // Outside the nested branches, matching uses resultCode alone. For example, resultCode 43
        // with command "FNC" gives (-4, -47), while 43 with any other command gives (-4, -44).
        return when (res.resultCode) {
            10 -> PalPinpadException(-11, -10, "Invalid Call")
            // Codes 76, 69, 70 and 84 all give (-3, -32) and differ only in the capture mode name:
            // ICC for the first three, PICC for 84.
            76 -> PalPinpadException(
                -3,
                -32,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            80 -> PalPinpadException(
                -4,
                -48,
                CardInfo.CaptureModeEnum.PICC.name,
            )
            87 -> PalPinpadException(
                -3,
                -38,
                CardInfo.CaptureModeEnum.PICC.name,
            )

            // Codes 20 and 15 both map to (-9, -106), so only the message text tells them apart.
            20 -> PalPinpadException(-9, -106, "Tables are not loaded")
            21 -> PalPinpadException(-3, -37, "Load tables error")

            30 -> PalPinpadException(-11, -30, "Communication error (physical)")
            31 -> PalPinpadException(-11, -31, "Communication error (logical)")

            // The command is compared as an exact string. Only "GPN" or "GOC" yields
            // PalPedException(-15), and every other command gets (-4, -41).
            12 -> when (res.command) {
                "GPN", "GOC" -> PalPedException(-15)
                else -> PalPinpadException(
                    -4,
                    -41,
                )
            }

            // Same split as code 12: "GPN" or "GOC" gives PalPedException(-12), and anything else
            // gives (-4, -43).
            13 -> when (res.command) {
                "GPN", "GOC" -> PalPedException(-12)
                else -> PalPinpadException(-4, -43)
            }

            14 -> PalPinpadException(-9, -107, "Pinpad already open")
            15 -> PalPinpadException(-9, -106, "Pinpad not open")

            // Codes 41 and 60 share the pair (-4, -40) and differ only in capture mode name, MAG
            // versus ICC.
            41 -> PalPinpadException(
                -4,
                -40,
                CardInfo.CaptureModeEnum.MAG.name,
            )

            // Codes 42 and 44 use the PalPedException type and carry only -17 or -10.
            42 -> PalPedException(-17)
            43 -> if (res.command == "FNC") {
                PalPinpadException(-4, -47)
            } else {
                PalPinpadException(-4, -44)
            }
            44 -> PalPedException(-10)

            60 -> PalPinpadException(
                -4,
                -40,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            // Codes 61, 66 and the non-FNC case of 68 all give (-4, -42, ICC). Code 83 gives the
            // same pair with PICC.
            61 -> PalPinpadException(
                -4,
                -42,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            62 -> PalPinpadException(-4, -45)
            66 -> PalPinpadException(
                -4,
                -42,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            67 -> PalPinpadException(
                -4,
                -46,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            // Under "FNC", code 68 builds the exception from a Result whose resultCode is -8,
            // instead of from a code pair and text.
            68 -> if (res.command == "FNC") {
                PalPinpadException(
                    Result.builder().resultCode(-8).build(),
                )
            } else {
                PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            }
            69 -> PalPinpadException(
                -3,
                -32,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            70 -> PalPinpadException(
                -3,
                -32,
                CardInfo.CaptureModeEnum.ICC.name,
            )
            // Codes 71 and 85 both give (-2, -208), with ICC and PICC respectively.
            71 -> PalPinpadException(
                -2,
                -208,
                CardInfo.CaptureModeEnum.ICC.name,
            )

            82 -> PalPinpadException(
                -4,
                -46,
                CardInfo.CaptureModeEnum.PICC.name,
            )
            83 -> PalPinpadException(
                -4,
                -42,
                CardInfo.CaptureModeEnum.PICC.name,
            )
            84 -> PalPinpadException(
                -3,
                -32,
                CardInfo.CaptureModeEnum.PICC.name,
            )
            85 -> PalPinpadException(
                -2,
                -208,
                CardInfo.CaptureModeEnum.PICC.name,
            )

            else -> PalPinpadException(
                -99,
                -99,
                "Invalid resultCode: ${res.resultCode}",
            )
        }
    }
}
