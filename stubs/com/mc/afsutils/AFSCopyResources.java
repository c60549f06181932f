// Stand-in for the maker's project file server utilities: copies the program's API jars into a project's lib/da folder.
package com.mc.afsutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.common.Config;

public final class AFSCopyResources {

    private AFSCopyResources() {
    }

    /**
     * Copies each jar of the install folder's lib/da into the project's lib/da, unless the project has the same
     * jar already (same size, not older).
     */
    public static void copyDAJars(AFSProject project) throws AFSException, IOException {
        File[] jars = new File(Config.getInstallDir(), "lib" + File.separator + "da").listFiles();
        if (jars == null) {
            return;
        }
        AFSDirectory target = project.findDirectory("/lib/da");
        if (target == null) {
            AFSDirectory lib = project.findDirectory("/lib");
            if (lib == null) {
                lib = project.getRootDirectory().createRootDirectories("lib");
            }
            target = lib.createRootDirectories("da");
        }
        for (File jar : jars) {
            if (!jar.isFile() || !jar.getName().endsWith(".jar")) {
                continue;
            }
            File copy = new File(target.getFileHandle(), jar.getName());
            if (!copy.isFile() || copy.length() != jar.length() || copy.lastModified() < jar.lastModified()) {
                Files.copy(jar.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
