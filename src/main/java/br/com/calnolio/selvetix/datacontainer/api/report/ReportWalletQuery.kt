/*
 * Holds one per-wallet report row with approved and cancelled values and counts, made Parcelable
 * for passing between Android components. The write and read sides agree only by position: two
 * strings first, then five longs.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

import android.os.Parcel
import android.os.Parcelable

data class ReportWalletQuery(
    var walletId: String = "",
    var walletName: String = "",
    var totalApprovedWallet: Long = 0,
    var approvedValueWallet: Long = 0,
    var approvedTransactionsNumber: Long = 0,
    var cancelledValueWallet: Long = 0,
    var cancelledTransactionsNumber: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(walletId)
        parcel.writeString(walletName)
        // The five longs are read back purely by position, so swapping two writes would silently
        // exchange their values rather than fail.
        parcel.writeLong(totalApprovedWallet)
        parcel.writeLong(approvedValueWallet)
        parcel.writeLong(approvedTransactionsNumber)
        parcel.writeLong(cancelledValueWallet)
        parcel.writeLong(cancelledTransactionsNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReportWalletQuery> {
        override fun createFromParcel(parcel: Parcel): ReportWalletQuery {
            // The !! holds for parcels written by writeToParcel, because walletId and walletName
            // are non-null strings.
            return ReportWalletQuery(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong())
        }

        override fun newArray(size: Int): Array<ReportWalletQuery?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * CREATOR must be a static field with this exact name for Android to unparcel the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ReportWalletQuery> = Creator()
    }
}
