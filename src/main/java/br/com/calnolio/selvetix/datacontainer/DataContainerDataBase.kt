/*
 * Declares the Room database of twelve entity tables at schema version 17, with fourteen DAO
 * accessors, and hands out one shared instance per process. The first getInstance call builds it
 * through buildDatabase, and every later call returns the cached object. buildDatabase registers
 * the sixteen chained upgrade steps and a creation callback. An existing file at any version from
 * 1 to 16 is upgraded step by step. A fresh file skips the migrations, and the callback replays
 * three of them instead.
 */
package br.com.calnolio.selvetix.datacontainer

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationEntity
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationEntity
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationEntity
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceEntity
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredEntity
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestEntity
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredEntity
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDao
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDao
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDao
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDao
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDao
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDao
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration10To11
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration11To12
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration12To13
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration13To14
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration14To15
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration15To16
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration16To17
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration1To2
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration2To3
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration3To4
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration4To5
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration5To6
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration6To7
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration7To8
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration8To9
import br.com.calnolio.selvetix.datacontainer.data.migration.Migration9To10
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDao
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDao
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDao
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDao
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao

/**
 * Raising version requires a migration ending at the new number. No destructive fallback is
 * configured, so Room refuses to open a file it has no migration path for. exportSchema = false
 * means no schema JSON is written at build time.
 */
@Database(
    entities = [
        TransactionEntity::class, InvoiceEntity::class, AuthorizationEntity::class, CaptureRequestEntity::class,
        CancellationEntity::class, ProbeRequestEntity::class, ReversalRequestEntity::class, ProbeRequiredEntity::class,
        ReversalRequiredEntity::class, ErrorInformationEntity::class, MerchantEntity::class, SubMerchantEntity::class
    ],
    version = 17,
    exportSchema = false
)
/**
 * Room generates the concrete subclass, including the body of every abstract DAO accessor below.
 */
abstract class DataContainerDataBase : RoomDatabase() {

    /**
     * fullReceiptDao and salesHistoryDao have no matching entity class in the list above.
     */
    abstract fun transactionDao(): TransactionDao
    abstract fun invoiceDao(): InvoiceDao
    abstract fun authorizationDao(): AuthorizationDao
    abstract fun captureRequestDao(): CaptureRequestDao
    abstract fun cancellationDao(): CancellationDao
    abstract fun probeRequestDao(): ProbeRequestDao
    abstract fun reversalRequestDao(): ReversalRequestDao
    abstract fun probeRequiredDao(): ProbeRequiredDao
    abstract fun reversalRequiredDao(): ReversalRequiredDao
    abstract fun errorInformationDao(): ErrorInformationDao
    abstract fun merchantDao(): MerchantDao
    abstract fun subMerchantDao(): SubMerchantDao
    abstract fun fullReceiptDao(): FullReceiptDao
    abstract fun salesHistoryDao(): SalesHistoryDao

    companion object {

        private const val DATABASE_NAME = "data_container.db"
        /**
         * Room picks steps by each migration's start and end versions, not by position in this
         * array. A device at version 14 therefore runs 14To15, 15To16 and 16To17 in turn. A
         * missing link in the chain would leave older files unable to open.
         */
        val migrations: Array<Migration> =
            arrayOf(
                Migration1To2(),
                Migration2To3(),
                Migration3To4(),
                Migration4To5(),
                Migration5To6(),
                Migration6To7(),
                Migration7To8(),
                Migration8To9(),
                Migration9To10(),
                Migration10To11(),
                Migration11To12(),
                Migration12To13(),
                Migration13To14(),
                Migration14To15(),
                Migration15To16(),
                Migration16To17()
            )

        /**
         * Volatile makes a write to the instance by the building thread visible to the
         * unsynchronized fast-path read in getInstance.
         */
        @Volatile
        private var instance: DataContainerDataBase? = null

        /**
         * Only the context from the call that builds the database is used. Contexts passed on
         * later calls are ignored.
         */
        fun getInstance(context: Context): DataContainerDataBase {
            // The volatile field is read once into a local, so the fast path costs a single read.
            val current = instance
            if (current == null) {
                // Double-checked locking so the database is built only once
                synchronized(this) {
                    // The field is read again under the lock because another thread may have
                    // finished building between the first check and entering the lock.
                    val checked = instance
                    if (checked == null) {
                        val created = buildDatabase(context)
                        instance = created
                        return created
                    }
                    return checked
                }
            }
            return current
        }

        /**
         * Room creates a new database from the entities; its views are built by the same steps
         * that build them on an upgrade.
         */
        private val viewsCallback = object : Callback() {
            // This runs only when the file does not exist yet, after Room has created the entity
            // tables. Any migration that adds a view must also be called here, or new installs
            // will lack that view.
            override fun onCreate(db: SupportSQLiteDatabase) {
                Migration4To5().migrate(db)
                Migration11To12().migrate(db)
                Migration16To17().migrate(db)
            }
        }

        /**
         * build() does not open the file. Migrations and onCreate run on the first real database
         * access.
         */
        private fun buildDatabase(context: Context): DataContainerDataBase {
            val build: DataContainerDataBase =
                Room.databaseBuilder(context, DataContainerDataBase::class.java, DATABASE_NAME)
                    .addMigrations(*migrations)
                    .addCallback(viewsCallback)
                    // The content provider answers on its caller's thread, the main one included.
                    .allowMainThreadQueries()
                    .build()
            return build
        }

        /**
         * This holds the name of SQLite's internal table that tracks AUTOINCREMENT counters;
         * SQLite matches table names without regard to case.
         */
        const val ID_CONFIGURATION_DATABASE = "SQLITE_SEQUENCE"
    }
}
