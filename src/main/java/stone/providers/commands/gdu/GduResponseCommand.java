/*
 * Parses a device response by reading a 3-character length field and then a 20-character KSN, in
 * that order, through the base class readers. Each read picks up where the previous one ended. A
 * read that throws is logged and swallowed, so any field not yet reached stays null. hasKsn tells
 * callers whether the KSN read completed.
 */
package stone.providers.commands.gdu;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.LogUtils;

public class GduResponseCommand extends CommandResponseAbstract {
    private String ksn;
    private String responseLength;

    public GduResponseCommand(String response) {
        super(response);

        try {
            this.setResponseLength(this.readString(3));
            this.setKsn(this.readString(20));
        } catch (Exception e) {
            LogUtils.logeInternal("COMMAND_GDU", "Error in GduResponseCommand constructor", e);
        }
    }

    public String getResponseLength() {
        return this.responseLength;
    }

    public void setResponseLength(String responseLength) {
        this.responseLength = responseLength;
    }

    public String getKsn() {
        return this.ksn;
    }

    /**
     * False when the constructor threw before or during the KSN read, because ksn is then left
     * null.
     */
    public boolean hasKsn() {
        return this.ksn != null;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    @Override
    public String toString() {
        return "GduResponseCommand{" +
                "responseLength='" + responseLength + '\'' +
                ", ksn='" + ksn + '\'' +
                '}';
    }
}
