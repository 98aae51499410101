/*
 * Decodes a print response into a 3-digit length, a one-digit action and, only when the action is
 * 0, a 3-digit status. An empty response leaves all three boxed fields null, which toString prints
 * as "null".
 */
package stone.providers.commands.prt;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.LogUtils;

/**
 * 000 → Response length
 * 0 → PrintAction
 *   000 → PrintStatus (only when PrintAction is 0)
 */
public class PrtResponseCommand extends CommandResponseAbstract {

    private Integer lengthToRead;
    private Integer printAction;
    private Integer printStatus;

    public PrtResponseCommand(String response) {
        super(response);

        try {
            if (this.left() == 0) {
                return;
            }

            this.lengthToRead = this.readInt(3);
            this.printAction = this.readInt(1);

            // A nonzero action carries no status field, so printStatus stays null. For example,
            // "0011" gives length 1, action 1 and status null.
            if (this.printAction == 0) {
                this.printStatus = this.readInt(3);
            }
        } catch (Exception e) {
            LogUtils.logeInternal("Erro", "Error in PrtResponse constructor", e);
        }
    }

    @Override
    public String toString() {
        return "PrtResponseCommand{" +
                "lengthToRead=" + lengthToRead +
                ", printAction=" + printAction +
                ", printStatus=" + printStatus +
                '}';
    }
}
