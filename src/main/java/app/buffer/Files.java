package app.buffer;

import java.io.File;

/**
 * File system constants.
 */
public final class Files {
    /** The directory the process was started in; relative names resolve against it. */
    public static final File WORKING_DIRECTORY = new File(System.getProperty("user.dir"));

    private Files() {
    }
}
