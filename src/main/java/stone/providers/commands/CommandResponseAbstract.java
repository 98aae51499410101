/*
 * Reads the id and status from the 6-character header at construction. Later fields come from the
 * inherited reader, which starts past the header, and subclasses set the command length
 * themselves.
 */
package stone.providers.commands;

import stone.providers.GenericCommandResponseReader;

/** A parsed pinpad command response: its id, its status and the length the pinpad declared. */
public abstract class CommandResponseAbstract extends GenericCommandResponseReader {
    private final String id;
    private final int status;
    private int commandLength;

    public CommandResponseAbstract(String response) {
        this(id(response), status(response), response);
    }

    /**
     * Lets a subclass keep in response a different string from the one the id and status were read
     * from.
     */
    public CommandResponseAbstract(String id, int status, String response) {
        super(response);
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getCommandLength() {
        return commandLength;
    }

    public void setCommandLength(int commandLength) {
        this.commandLength = commandLength;
    }
}
