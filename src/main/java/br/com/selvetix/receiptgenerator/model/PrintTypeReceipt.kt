package br.com.selvetix.receiptgenerator.model

import br.com.selvetix.receiptgenerator.model.cancel.CancelReceipt
import br.com.selvetix.receiptgenerator.model.payment.PaymentReceipt
import br.com.selvetix.receiptgenerator.model.report.Report

/**
 * What is to be printed: one copy of a payment or cancellation receipt, or a report.
 */
abstract class PrintTypeReceipt {
    data class PaymentEstablishmentPrintReceipt(val paymentEstablishmentReceipt: PaymentReceipt) : PrintTypeReceipt()
    data class PaymentClientPrintReceipt(val paymentClientReceipt: PaymentReceipt) : PrintTypeReceipt()
    data class CancelEstablishmentPrintReceipt(val cancelEstablishmentReceipt: CancelReceipt) : PrintTypeReceipt()
    data class CancelClientPrintReceipt(val cancelClientReceipt: CancelReceipt) : PrintTypeReceipt()
    data class ReportPrintReceipt(val report: Report) : PrintTypeReceipt()
}
