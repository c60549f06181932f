// Stand-in for the maker's common library: file helpers.
package com.mc.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    /** The name with every character a file name may not hold replaced by '_'. */
    public static String getFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
    }

    /** The file's text in the platform encoding, or null when it can't be read. */
    public static String readFile(String path) {
        byte[] bytes = readFileBytes(path);
        return bytes == null ? null : new String(bytes);
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            Log.error("Could not read " + path, e);
            return null;
        }
    }

    /** Writes the bytes; with overwrite true the file is replaced, else the bytes are added at its end. */
    public static void writeFileBytes(String path, byte[] bytes, boolean overwrite) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, !overwrite)) {
            out.write(bytes);
        }
    }

    /** Copies the file, replacing the target. */
    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
    }

    /** The path of the file below the root folder, with '/' between names; "" for the root itself. */
    public static String getRelativePath(File root, File file) {
        return root.getAbsoluteFile().toPath().normalize().relativize(file.getAbsoluteFile().toPath().normalize())
                .toString().replace(File.separatorChar, '/');
    }
}
