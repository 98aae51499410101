/*
 * Decodes a device-information response into fixed-width text fields. After a 3-digit length come
 * the name (20 characters), the model (19), a one-character contactless flag, and four more fields
 * of 20, 4, 16 and 20 characters. Each field is trimmed of padding as it is read. The reads must
 * stay in this order because each one takes the next slice of the response. A failure partway
 * through is logged and leaves every later field null.
 */
package stone.providers.commands.gin;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.LogUtils;

public class GinResponseCommand extends CommandResponseAbstract {
    String name;
    String model;
    String ctlssup;
    String sover;
    String specver;
    String manver;
    String serialNumber;

    public GinResponseCommand(String response) {
        super(response);

        try {
            this.setCommandLength(this.readInt(3));
            // The widths after the length add up to 100 characters, so the response must carry 103
            // characters for every field to be filled.
            this.name = this.readString(20).trim();
            this.model = this.readString(19).trim();
            this.ctlssup = this.readString(1).trim();
            this.sover = this.readString(20).trim();
            this.specver = this.readString(4).trim();
            this.manver = this.readString(16).trim();
            this.serialNumber = this.readString(20).trim();
        } catch (Exception e) {
            LogUtils.logeInternal("Erro", "Error in GinResponse constructor", e);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getModel() {
        return this.model;
    }

    public String getCtlssup() {
        return this.ctlssup;
    }

    public String getSover() {
        return this.sover;
    }

    public String getSpecver() {
        return this.specver;
    }

    public String getManver() {
        return this.manver;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * The comparison ignores case, so "c" also counts as supported. A null flag, left by a failed
     * parse, gives false instead of throwing.
     */
    public boolean isCtlsSupported() {
        return "C".equalsIgnoreCase(this.ctlssup);
    }

    @Override
    public String toString() {
        return "GinResponseCommand{" +
                "commandLength=" + getCommandLength() +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", ctlssup='" + ctlssup + '\'' +
                ", sover='" + sover + '\'' +
                ", specver='" + specver + '\'' +
                ", manver='" + manver + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
