/*
 * Reaches the data container's content provider through a client built from the app's package
 * name, package manager and content resolver. It reads stored merchants as UserModels and a PIX
 * invoice by id. Each invoice cursor row is turned into an InstantPaymentObject.
 */
package stone.utils.datacontainermapper

import android.content.Context
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.filter.Filter
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.merchantQueryMapper
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager
import stone.database.transaction.InstantPaymentObject
import stone.user.UserModel

/**
 * Builds a new client on each call, while the data sources keep theirs in a field.
 */
internal fun Context.dataContainer() =
    ContentProviderResolver(packageName, PackageManager(packageManager), contentResolver)

/**
 * The merchants the data container holds, as the SDK's users.
 */
fun findUserModels(context: Context): List<UserModel> =
    context.dataContainer().query("merchant/", null, merchantQueryMapper).map { it.toSdkUserModel() }

/**
 * The PIX payment order the data container holds under this invoice id; null when there is none.
 */
fun findInstantPayment(context: Context, id: Int): InstantPaymentObject? =
    context.dataContainer()
        .query("invoice/", Filter(selection = "invoice_id = ?", selectionArgs = arrayOf(id.toString())), cursorToInstantPayment)
        .firstOrNull()

/**
 * text reads optional columns by name, while invoice_transaction_id is required, since
 * getColumnIndexOrThrow throws when it is absent. The payment part is built only when
 * instant_payment_id is not null. The customer part is always built, with each of its fields
 * possibly null.
 */
private val cursorToInstantPayment: (Cursor) -> InstantPaymentObject = {
    fun text(column: String) = it.getStringOrNull(it.getColumnIndex(column))
    InstantPaymentObject(
        text("invoice_payment_order_id").orEmpty(),
        it.getLong(it.getColumnIndexOrThrow("invoice_transaction_id")),
        text("invoice_payment_type").orEmpty(),
        text("invoice_amount"),
        text("invoice_currency"),
        text("invoice_wallet_provider_id"),
        text("invoice_wallet_provider_name"),
        text("invoice_created_at"),
        text("invoice_expires_at"),
        text("instant_payment_id")?.let { id ->
            InstantPaymentObject.Payment(
                id,
                text("instant_payment_amount"),
                text("instant_payment_fee"),
                text("instant_payment_created_at"),
                text("instant_payment_approved_at"),
                text("instant_payment_refused_at")
            )
        },
        InstantPaymentObject.Customer(
            text("customer_accountholder_name"),
            text("customer_accountholder_number"),
            text("customer_wallet_provider_id"),
            text("customer_wallet_provider_name")
        )
    )
}
