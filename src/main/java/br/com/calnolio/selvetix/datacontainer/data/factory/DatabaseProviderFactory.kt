/*
 * Maps a content-provider URI path to the DatabaseProvider that serves it, building each provider
 * lazily on its first request and reusing that same instance afterwards. Most providers are built
 * from the shared DataContainerDataBase, or DAOs taken from it, plus the authority string. The
 * system config and receipt providers instead get their data source from injected functions, whose
 * defaults are built from the context. createDatabaseProvider strips every slash from both the
 * incoming path and each route key before comparing them.
 */
package br.com.calnolio.selvetix.datacontainer.data.factory

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.contentprovider.DatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.receipt.ReceiptDataSourceImpl
import br.com.calnolio.selvetix.datacontainer.data.receipt.ReceiptDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.report.ReportDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.system.config.SystemConfigDao
import br.com.calnolio.selvetix.datacontainer.data.system.config.SystemConfigDatabaseProvider
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDatabaseProvider

/**
 *  Factory responsible to create and initializes each [DatabaseProvider]
 **/
class DatabaseProviderFactory(
    private val context: Context,
    private val database: DataContainerDataBase,
    private val authority: String,
    private val systemConfigDaoProvider: () -> SystemConfigDao = SystemConfigDaoProvider(context),
    private val receiptDatasourceProvider: () -> ReceiptDataSourceImpl = ReceiptDatasourceProvider(context)
) {

    /**
     * Kotlin's default lazy delegate is synchronized, so concurrent first requests for a path
     * build only one provider, and every later request returns that cached instance.
     */
    private val authorizationDatabaseProvider: AuthorizationDatabaseProvider by lazy {
        AuthorizationDatabaseProvider(
            database.authorizationDao(),
            database.transactionDao(),
            authority
        )
    }

    /**
     * The invoice provider receives both its own DAO and the whole database, unlike most
     * providers, which get only DAOs.
     */
    private val invoiceDatabaseProvider: InvoiceDatabaseProvider by lazy {
        InvoiceDatabaseProvider(
            database.invoiceDao(),
            database,
            authority
        )
    }

    /**
     * The cancellation provider is given the authorization and transaction DAOs as well as its
     * own, all taken from the same database instance.
     */
    private val cancellationDatabaseProvider: CancellationDatabaseProvider by lazy {
        CancellationDatabaseProvider(
            database.cancellationDao(),
            database.authorizationDao(),
            database.transactionDao(),
            authority
        )
    }

    private val merchantDatabaseProvider: MerchantDatabaseProvider by lazy {
        MerchantDatabaseProvider(database.merchantDao(), authority)
    }

    private val reversalRequestDatabaseProvider: ReversalRequestDatabaseProvider by lazy {
        ReversalRequestDatabaseProvider(database.reversalRequestDao(), authority)
    }

    private val reversalRequiredDatabaseProvider: ReversalRequiredDatabaseProvider by lazy {
        ReversalRequiredDatabaseProvider(database.reversalRequiredDao(), authority)
    }

    private val probeRequestDatabaseProvider: ProbeRequestDatabaseProvider by lazy {
        ProbeRequestDatabaseProvider(database.probeRequestDao(), authority)
    }

    private val probeRequiredDatabaseProvider: ProbeRequiredDatabaseProvider by lazy {
        ProbeRequiredDatabaseProvider(
            database.probeRequiredDao(),
            authority
        )
    }

    /**
     * Declared as the DatabaseProvider interface rather than its concrete type;
     * createDatabaseProvider returns that type anyway, so callers see no difference.
     */
    private val subMerchantDatabaseProvider: DatabaseProvider by lazy {
        SubMerchantDatabaseProvider(database.subMerchantDao(), authority)
    }

    /**
     * The transaction, report, full receipt and sales history providers take the whole database
     * instead of a single DAO.
     */
    private val transactionDatabaseProvider: TransactionDatabaseProvider by lazy {
        TransactionDatabaseProvider(database, authority)
    }

    private val reportDatabaseProvider: ReportDatabaseProvider by lazy {
        ReportDatabaseProvider(database, authority)
    }

    /**
     * The injected function is invoked only inside this lazy block, so no SystemConfigDao is
     * obtained until a system_config path is first requested, and it is obtained only once.
     */
    private val systemConfigDatabaseProvider: SystemConfigDatabaseProvider by lazy {
        SystemConfigDatabaseProvider(systemConfigDaoProvider.invoke(), authority)
    }

    /**
     * As with system config, the receipt data source is requested from its function only on the
     * first receipt lookup.
     */
    private val receiptDatabaseProvider: ReceiptDatabaseProvider by lazy {
        ReceiptDatabaseProvider(receiptDatasourceProvider.invoke(), authority)
    }

    private val fullReceiptDatabaseProvider: FullReceiptDatabaseProvider by lazy {
        FullReceiptDatabaseProvider(database, authority)
    }

    private val errorInformationDatabaseProvider: ErrorInformationDatabaseProvider by lazy {
        ErrorInformationDatabaseProvider(database.errorInformationDao(), authority)
    }

    private val salesHistoryDatabaseProvider: SalesHistoryDatabaseProvider by lazy {
        SalesHistoryDatabaseProvider(database, authority)
    }

    private val captureRequestDataBaseProvider: CaptureRequestDatabaseProvider by lazy {
        CaptureRequestDatabaseProvider(
            database.captureRequestDao(),
            authority
        )
    }

    /**
     * Slashes are removed everywhere, not just at the ends, so "/authorization/" and
     * "authorization" both become "authorization" and return the authorization provider. A path
     * with an extra segment, such as "sub_merchant/5", collapses to "sub_merchant5". That matches
     * no key and throws, as does an empty path. The exception message carries the original,
     * unnormalized uriPath.
     */
    fun createDatabaseProvider(uriPath: String): DatabaseProvider {
        val normalizedPath = uriPath.removeSlash()
        // Each key is normalized on every call and compared with string equality in order; the
        // first match returns, so the keys must stay distinct after their slashes are removed.
        when (normalizedPath) {
            "authorization/".removeSlash() -> return authorizationDatabaseProvider
            "invoice/".removeSlash() -> return invoiceDatabaseProvider
            "cancellation".removeSlash() -> return cancellationDatabaseProvider
            "merchant/".removeSlash() -> return merchantDatabaseProvider
            "reversalRequest/".removeSlash() -> return reversalRequestDatabaseProvider
            "reversalRequired/".removeSlash() -> return reversalRequiredDatabaseProvider
            "probeRequest/".removeSlash() -> return probeRequestDatabaseProvider
            "probeRequired/".removeSlash() -> return probeRequiredDatabaseProvider
            "sub_merchant/".removeSlash() -> return subMerchantDatabaseProvider
            "transaction/".removeSlash() -> return transactionDatabaseProvider
            "report/".removeSlash() -> return reportDatabaseProvider
            "system_config/".removeSlash() -> return systemConfigDatabaseProvider
            "receipt/".removeSlash() -> return receiptDatabaseProvider
            "full_receipt/".removeSlash() -> return fullReceiptDatabaseProvider
            "errorInformation/".removeSlash() -> return errorInformationDatabaseProvider
            "sales_history/".removeSlash() -> return salesHistoryDatabaseProvider
            "captureRequest/".removeSlash() -> return captureRequestDataBaseProvider

            else -> throw UnsupportedOperationException(uriPath)
        }
    }

    /**
     * replace removes every "/" in the string, and this is what merges inner path segments
     * together.
     */
    private fun String.removeSlash() = replace("/", "")
}
