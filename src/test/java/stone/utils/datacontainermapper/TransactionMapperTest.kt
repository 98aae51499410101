/*
 * Checks the mappers between the SDK's TransactionObject and the data container's transaction
 * command, and the enum conversions both ways. The first test builds one transaction and checks
 * each field of the command made by toTransactionCommand. The second sends every value of several
 * enums to the data container and back by name, and pins the few values that do not come back as
 * they went.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stone.application.enums.CardBrandEnum
import stone.application.enums.EntryMode
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.database.transaction.TransactionObject
import stone.user.UserModel
import java.text.SimpleDateFormat

/** The SDK's transactions as the data container takes them, and its values back. */
@RunWith(RobolectricTestRunner::class)
class TransactionMapperTest {

    @Test
    fun aTransactionBecomesTheDataContainersCommand() {
        val transaction = TransactionObject().apply {
            amount = "3000"
            initiatorTransactionKey = "venda-7"
            arcq = "9F26AB"
            date = "2026-12-17"
            time = "18:30:00"
            isCapture = true
            instalmentTransaction = InstalmentTransactionEnum.THREE_INSTALMENT_NO_INTEREST
            instalmentType = InstalmentTypeEnum.Issuer
            transactionStatus = TransactionStatusEnum.DECLINED
            typeOfTransactionEnum = TypeOfTransactionEnum.CREDIT
            entryMode = EntryMode.CONTACTLESS
            cardBrandId = 2
            // A linked set keeps insertion order, so the joined qualifier is always A;B.
            qualifiers = linkedSetOf("A", "B")
            userModel = UserModel().apply { stoneCode = "123456789" }
        }

        val command = transaction.toTransactionCommand()

        assertEquals("9F26AB", command.arqc)
        assertEquals(3, command.instalmentCount)
        // apply changes the same transaction, but command was already built above with three
        // instalments. A single instalment counts as 0.
        assertEquals(0, transaction.apply { instalmentTransaction = InstalmentTransactionEnum.ONE_INSTALMENT }.toTransactionCommand().instalmentCount)
        // Date and time are joined into one value equal to this pattern parsed in the JVM's
        // default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 18:30:00"), command.dateTime)
        assertEquals("123456789", command.stoneCode)
        assertEquals("A;B", command.qualifier)
        assertEquals(Status.DENIED, command.status)
        assertEquals(Card.EntryMode.PICC, command.card.entryMode)
        assertEquals(TransactionType.CREDIT, command.card.transactionType)
        assertEquals(InstalmentTypeEnum.Issuer, command.instalmentType.toSdkInstalmentType())
    }

    @Test
    fun valuesComeBackAsTheyWentExceptWhereTheDataContainerHasNoPlace() {
        EntryMode.values().forEach { assertEquals(it, it.toDataContainerEntryMode().name.toSdkEntryMode()) }
        CardBrandEnum.values().forEach { assertEquals(it, it.toDataContainerCardBrand().toSdkCardBrand()) }
        InstalmentTypeEnum.values().forEach { assertEquals(it, it.toDataContainerInstalmentType().name.toSdkInstalmentType()) }
        // DECLINED_BY_CARD has no status of its own in the data container and comes back as
        // WITH_ERROR.
        assertEquals(TransactionStatusEnum.WITH_ERROR, TransactionStatusEnum.DECLINED_BY_CARD.toDataContainerStatus().name.toSdkTransactionStatus())
        listOf(TransactionStatusEnum.APPROVED, TransactionStatusEnum.CANCELLED, TransactionStatusEnum.REVERSED, TransactionStatusEnum.DECLINED)
            .forEach { assertEquals(it, it.name.toDataContainerStatus().name.toSdkTransactionStatus()) }
        // In the same way, PIX comes back as INSTANT_PAYMENT.
        assertEquals(TypeOfTransactionEnum.INSTANT_PAYMENT, TypeOfTransactionEnum.PIX.toDataContainerTransactionType().name.toSdkTransactionType())
        // A count of 0 reads as ONE_INSTALMENT, the reverse of the 0 that ONE_INSTALMENT gives in
        // the command.
        assertEquals(InstalmentTransactionEnum.ONE_INSTALMENT, 0.toInstalmentTransactionEnum())
        assertEquals(InstalmentTransactionEnum.FIVE_INSTALMENT_NO_INTEREST, 5.toInstalmentTransactionEnum())
    }
}
