package stone.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * Named logger of the SDK's classes; "{}" marks in a message are replaced by the arguments in
 * order.
 */
public class StoneLogger {

    private final String name;

    private StoneLogger(String name) {
        this.name = name;
    }

    public static StoneLogger getLogger(String name) {
        return new StoneLogger(name);
    }

    public void trace(String message, Object... arguments) {
        Log.v(name, format(message, arguments));
    }

    public void debug(String message, Object argument) {
        Log.d(name, format(message, argument));
    }

    /**
     * Card and key data: never written to the log.
     */
    public void sensitive(String message, Object... arguments) {
        Log.v(name, message);
    }

    private static String format(String message, Object... arguments) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object argument : arguments) {
            int mark = message.indexOf("{}", from);
            if (mark < 0) {
                break;
            }
            String value = argument instanceof Object[] ? Arrays.toString((Object[]) argument) : String.valueOf(argument);
            text.append(message, from, mark).append(value);
            from = mark + 2;
        }
        return text.append(message.substring(from)).toString();
    }
}
