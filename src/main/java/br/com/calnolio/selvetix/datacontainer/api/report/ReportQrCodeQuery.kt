/*
 * Holds one report row of approved and cancelled amounts and counts for a wallet provider, brand
 * and transaction type, and makes it a Parcelable so Android can pass it between components.
 * writeToParcel and Creator.createFromParcel handle the ten fields positionally in the same order,
 * so any added or reordered field must change in both at once.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

data class ReportQrCodeQuery(
    var walletProviderId: String = "",
    var walletProviderName: String = "",
    var brandId: Int = 0,
    var brandName: String = "",
    var transactionType: TransactionType,
    var totalApproved: Long = 0,
    var approvedValue: Long = 0,
    var approvedTransactionsNumber: Long = 0,
    var cancelledValue: Long = 0,
    var cancelledTransactionsNumber: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(walletProviderId)
        parcel.writeString(walletProviderName)
        parcel.writeInt(brandId)
        parcel.writeString(brandName)
        // The enum travels as its constant name, so renaming a TransactionType constant makes
        // valueOf throw IllegalArgumentException when an older parcel is read.
        parcel.writeString(transactionType.name)
        parcel.writeLong(totalApproved)
        parcel.writeLong(approvedValue)
        parcel.writeLong(approvedTransactionsNumber)
        parcel.writeLong(cancelledValue)
        parcel.writeLong(cancelledTransactionsNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReportQrCodeQuery> {
        override fun createFromParcel(parcel: Parcel): ReportQrCodeQuery {
            // Arguments are positional and must follow the write order exactly; the !! cannot fail
            // for parcels written above, since every string field is non-null.
            return ReportQrCodeQuery(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                TransactionType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong())
        }

        override fun newArray(size: Int): Array<ReportQrCodeQuery?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportQrCodeQuery> = Creator()
    }
}
