/*
 * Maps the error_informations table that migration 3 to 4 creates and serves it through the
 * generic table DAO and provider under the "errorInformation" path.
 */
package br.com.calnolio.selvetix.datacontainer.data.errorinformation

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDatabaseProvider

/**
 * There is no foreign key and transactionId is nullable, so an error row can exist without a
 * transaction and is not removed when a transaction is deleted.
 */
@Entity(tableName = "error_informations")
data class ErrorInformationEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "error_information_id") val id: Long?,
    @ColumnInfo(name = "error_information_transaction_id") val transactionId: Long?,
    @ColumnInfo(name = "error_information_date_time") val dateTime: String,
    @ColumnInfo(name = "error_information_code") val code: String,
    @ColumnInfo(name = "error_information_message") val message: String?
)

@Dao
abstract class ErrorInformationDao(database: RoomDatabase) :
    TableDao(database, "error_informations", "error_information_id")

class ErrorInformationDatabaseProvider(dao: ErrorInformationDao, authority: String) :
    TableDatabaseProvider(dao, authority, "errorInformation")
