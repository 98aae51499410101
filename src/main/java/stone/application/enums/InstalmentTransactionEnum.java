package stone.application.enums;

/**
 * Number of instalments of a credit sale; count is that number.
 */
public enum InstalmentTransactionEnum {
    ONE_INSTALMENT(1),
    TWO_INSTALMENT_NO_INTEREST(2),
    THREE_INSTALMENT_NO_INTEREST(3),
    FOUR_INSTALMENT_NO_INTEREST(4),
    FIVE_INSTALMENT_NO_INTEREST(5),
    SIX_INSTALMENT_NO_INTEREST(6);

    public final int count;

    InstalmentTransactionEnum(int count) {
        this.count = count;
    }
}
