package stone.providers;

/**
 * Reads a pinpad command response field by field: a 3-letter command id and a 3-digit status,
 * then the command's own fields, each of a fixed width.
 */
public class GenericCommandResponseReader {
    private static final int HEADER_LENGTH = 6;

    protected String response;
    private int position = HEADER_LENGTH;

    public GenericCommandResponseReader(String response) {
        this.response = response;
    }

    public static String id(String response) {
        return response.substring(0, 3);
    }

    public static int status(String response) {
        return Integer.parseInt(response.substring(3, HEADER_LENGTH));
    }

    public String readString(int length) {
        String field = response.substring(position, position + length);
        position += length;
        return field;
    }

    public int readInt(int length) {
        return Integer.parseInt(readString(length).trim());
    }

    public Long readLong(int length) {
        return Long.parseLong(readString(length).trim());
    }

    /** One character: '1' is true. */
    public boolean readBoolean() {
        return readString(1).equals("1");
    }

    /** Characters not read yet. */
    public int left() {
        return response.length() - position;
    }
}
