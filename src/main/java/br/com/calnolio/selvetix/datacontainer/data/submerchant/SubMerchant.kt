/*
 * Maps the sub_merchants table and exposes it through the shared table classes. The entity fixes
 * the column names. The DAO hands the table name and key column to TableDao. The provider serves
 * that DAO under the "sub_merchant" path of the given authority.
 */
package br.com.calnolio.selvetix.datacontainer.data.submerchant

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.RoomDatabase
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDao
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.TableDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.merchant.AddressEntity

/**
 * The address is embedded with the "sub_" prefix, so every AddressEntity column name gets "sub_"
 * in front of it inside this table.
 */
@Entity(tableName = "sub_merchants")
data class SubMerchantEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "sub_merchant_id") val id: Long?,
    @ColumnInfo(name = "sub_merchant_code") val code: String,
    @ColumnInfo(name = "sub_merchant_tax_identification_number") val taxIdentificationNumber: String,
    @ColumnInfo(name = "sub_merchant_registered_identifier") val registeredIdentifier: String,
    @ColumnInfo(name = "sub_merchant_category_code") val categoryCode: String,
    @Embedded(prefix = "sub_") val address: AddressEntity
)

/**
 * The body is empty, so all behaviour comes from TableDao, bound to table "sub_merchants" with
 * "sub_merchant_id" as the key column; it is abstract so that Room can generate the class.
 */
@Dao
abstract class SubMerchantDao(database: RoomDatabase) : TableDao(database, "sub_merchants", "sub_merchant_id")

class SubMerchantDatabaseProvider(dao: SubMerchantDao, authority: String) :
    TableDatabaseProvider(dao, authority, "sub_merchant")
