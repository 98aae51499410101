/*
 * Factories written as no-argument functions: every invoke builds a new SystemConfigDao or
 * ReceiptDataSourceImpl from the held Context, so callers can defer construction or repeat it.
 */
package br.com.calnolio.selvetix.datacontainer.data.factory

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.data.receipt.ReceiptDataSourceImpl
import br.com.calnolio.selvetix.datacontainer.data.system.config.SystemConfigDao

class SystemConfigDaoProvider(private val context: Context) : () -> SystemConfigDao {
    override fun invoke() = SystemConfigDao(context)
}

class ReceiptDatasourceProvider(private val context: Context) : () -> ReceiptDataSourceImpl {
    override fun invoke() = ReceiptDataSourceImpl(context)
}
