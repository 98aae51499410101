/*
 * Order statuses the create and receipt responses carry, read by name with Gson.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

enum class TransactionStatusEnum {
    CREATED,
    RESERVED,
    PAID,
    REFUNDED,
    REFUSED,
    FAILED,
    EXPIRED
}
