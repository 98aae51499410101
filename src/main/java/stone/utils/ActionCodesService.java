package stone.utils;

import java.util.ArrayList;
import java.util.List;

public class ActionCodesService {

    /** The action codes that explain the given response reason (none when it is not known). */
    public static List<ActionCodes> filterActionCodeFromResponseReason(int responseReason) {
        List<ActionCodes> codes = new ArrayList<>();
        for (ActionCodes code : ActionCodes.values())
            if (code.getResponseReason() == responseReason)
                codes.add(code);
        return codes;
    }
}
