/*
 * Relative config and update directory paths, each ending in the platform separator.
 */
package unnamed;

import java.io.File;

public interface PathConstants {
    String CONFIG_DIR = "config" + File.separatorChar,
            UPDATE_DIR = CONFIG_DIR + "update" + File.separatorChar;
}
