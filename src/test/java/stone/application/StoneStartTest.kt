/*
 * Checks that the SDK init leaves no user model while no merchant is stored, and that a second
 * init loads a merchant inserted through the data container's content provider. The container's
 * singleton is reset by reflection first, so a database left by another test is not reused. The
 * initialize listener, app name, merchant fields and tables version are then read back from the
 * facade.
 */
package stone.application

import br.com.calnolio.selvetix.datacontainer.DataContainerDataBase
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.merchantCommandMapper
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stone.user.UserModel
import stone.utils.Stone
import stone.utils.datacontainermapper.toMerchantCommand
import stone.utils.keys.StoneKeyType

/** The SDK's start as the point of sale calls it, and the facade over the session it opens. */
@RunWith(RobolectricTestRunner::class)
class StoneStartTest {

    @Test
    fun initOpensTheSessionWithTheDataContainersMerchants() {
        // Clearing the static instance field forces a fresh data container database; without it,
        // state from earlier tests could already hold merchants.
        DataContainerDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val context = RuntimeEnvironment.getApplication()
        val keys = mapOf(StoneKeyType.QRCODE_AUTHORIZATION to "YOUR_QRCODE_AUTHORIZATION")
        // Set only by the listener's onSuccess, so it proves init reported success.
        var told = false
        Stone.setOnInitializeListener(object : StoneStart.OnInitializeListener {
            override fun onSuccess() {
                told = true
            }
        })

        // Runs before any merchant exists, so no user model is loaded.
        StoneStart.init(context, keys)
        assertFalse(Stone.hasUserModel())
        val merchant = UserModel().apply {
            stoneCode = "123456789"
            saleAffiliationKey = "sak-1"
            merchantName = "Partik Eventos"
            merchantDocumentNumber = "12.345.678/0001-90"
            merchantAddress.distric = "Centro"
            merchantAddress.city = "Sao Paulo"
        }

        // Goes through the content provider under merchant/, with toMerchantCommand and
        // merchantCommandMapper converting the model.
        ContentProviderResolver(context.packageName, PackageManager(context.packageManager), context.contentResolver)
            .insert("merchant/", merchant.toMerchantCommand(), merchantCommandMapper)
        // Init runs again so the session picks up the merchant just stored.
        StoneStart.init(context, keys)
        Stone.setAppName("partik")

        assertTrue(Stone.isInitialized())
        assertTrue(told)
        assertEquals("partik", Stone.getAppName())
        assertTrue(Stone.hasUserModel())
        assertEquals("Partik Eventos", Stone.getUserModel(0).merchantName)
        val user = Stone.getUserBySak("sak-1")
        assertEquals("123456789", user.stoneCode)
        assertEquals("Centro", user.merchantAddress.distric)
        assertEquals("Sao Paulo", user.merchantAddress.city)
        // The currency code was never set, so the loaded user falls back to the default.
        assertEquals(UserModel.CURRENCY_CODE_DEFAULT, user.currencyCode)
        // The tables version must be exactly ten digits.
        assertTrue(Stone.getTablesVersion(context).matches(Regex("\\d{10}")))
    }
}
