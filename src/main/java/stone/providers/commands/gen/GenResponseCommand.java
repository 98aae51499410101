/*
 * Decodes a response with three 3-digit numeric fields (command length, output length, EMV data
 * length) followed by the EMV data, read in that order. A parse exception is logged, and any
 * fields not yet reached keep their default values.
 */
package stone.providers.commands.gen;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.LogUtils;

public class GenResponseCommand extends CommandResponseAbstract {
    private int genOutLen;
    private int emvDataLength;
    private String emvData;

    public GenResponseCommand(String response) {
        super(response);

        try {
            this.setCommandLength(this.readInt(3));
            this.genOutLen = this.readInt(3);
            this.emvDataLength = this.readInt(3);
            // Twice the declared length is read, so a length of 5 consumes 10 characters. A length
            // of zero or less skips the read and leaves emvData null.
            this.emvData = this.emvDataLength > 0 ? this.readString(this.emvDataLength * 2) : null;
        } catch (Exception e) {
            LogUtils.logeInternal("Erro", "Error in GenResponse constructor", e);
        }
    }

    public int getGenOutLen() {
        return this.genOutLen;
    }

    public int getEmvDataLength() {
        return this.emvDataLength;
    }

    public String getEmvData() {
        return this.emvData;
    }
}
