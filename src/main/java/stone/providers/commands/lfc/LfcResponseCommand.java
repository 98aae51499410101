/*
 * Decodes a file-check response laid out as the class comment shows: a 3-digit length, a
 * one-character exists flag and a 10-digit size, read in that order. An empty response returns
 * early, leaving lengthToRead at 0, fileExists false and fileSize null. Parse errors go to
 * Android's Log rather than LogUtils.
 */
package stone.providers.commands.lfc;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;

/**
 * 000 → Response length
 * 0 → File exists
 * 0000000000 → File size
 */
public class LfcResponseCommand extends CommandResponseAbstract {

    private int lengthToRead;
    private boolean fileExists;
    /**
     * Boxed, so it stays null when the response is empty or parsing stops before the size.
     */
    private Long fileSize;

    public LfcResponseCommand(String response) {
        super(response);

        try {
            // When left() reports nothing remaining, returning here skips every read, so no
            // exception is raised and nothing is logged.
            if (this.left() == 0) {
                return;
            }

            this.lengthToRead = this.readInt(3);
            this.fileExists = this.readBoolean();
            this.fileSize = this.readLong(10);
        } catch (Exception e) {
            Log.e("Erro", "Error in LfcResponse constructor", e);
        }
    }

    public int getLengthToRead() {
        return this.lengthToRead;
    }

    public boolean isFileExists() { return this.fileExists; }

    public Long getFileSize() {
        return this.fileSize;
    }

    @Override
    public String toString() {
        return "LfcResponseCommand{" +
                "lengthToRead=" + lengthToRead +
                ", fileExists=" + fileExists +
                ", fileSize=" + fileSize +
                '}';
    }
}
