// Stand-in for the maker's scripting API: name rules for projects, packages, classes, files and paths of a project.
package com.mc.api.util;

import com.mc.obmodel.DataAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paths of a project are written with '/', starting at the project folder ("/src/com/acme/Login.java");
 * package paths with '/' ("com/acme") or '.' ("com.acme"); names shown to users with spaces where
 * the stored names have '_' or a change of case.
 */
public class NameUtils {

    /** Folders every project has below its package folder; they cannot be renamed, moved or made. */
    public static final String[] SPECIAL_FOLDER_NAMES = { "manual_test_cases", "step_groups", "actions", "states",
            "test_cases", "test_cycles", "schedules", "monitors", "alerts", "transactions", "monitor policies",
            "transaction policies" };

    private static final String s_TRANSACTION_FOLDER = "transactions";

    public static String getTransactionFolderName() {
        return s_TRANSACTION_FOLDER;
    }

    /** Whether a name typed by a user can name a folder or script: a letter or '_' first, then letters, digits, ' ', '_' or '-'. */
    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[\\p{L}_][\\p{L}\\p{N} _\\-]*");
    }

    /** A name typed by a user as a Java identifier: blanks and other characters become '_', a leading digit gets '_' before it. */
    public static String toPackageName(String name) {
        String trimmed = name.trim();
        StringBuilder result = new StringBuilder();
        for (char c : trimmed.toCharArray()) {
            result.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        if (result.length() == 0 || Character.isDigit(result.charAt(0))) {
            result.insert(0, '_');
        }
        return result.toString();
    }

    /** A package-style name as a class name: "my_test" gives "MyTest"; characters before the first letter and '_' go. */
    public static String toClassName(String packageName) {
        StringBuilder result = new StringBuilder();
        boolean upper = true;
        boolean started = false;
        for (char c : packageName.toCharArray()) {
            if (c == '_' || c == ' ' || c == '/' || c == '\\' || c == '-') {
                upper = true;
            } else if (!started && !Character.isLetter(c)) {
                continue;
            } else {
                result.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
                started = true;
            }
        }
        return result.toString();
    }

    /** A stored name as shown to users: "my_test" gives "my test", "MyTest" gives "My Test". */
    public static String toUserFriendlyName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        char previous = ' ';
        for (char c : name.toCharArray()) {
            if (c == '_') {
                c = ' ';
            } else if (Character.isUpperCase(c) && Character.isLowerCase(previous)) {
                result.append(' ');
            }
            result.append(c);
            previous = c;
        }
        return result.toString().trim().replaceAll(" +", " ");
    }

    /** The user-friendly name of the last part of a path. */
    public static String getUserFriendlyNameFromPath(String path) {
        String normalized = getNormalizedPath(path);
        return toUserFriendlyName(normalized.substring(normalized.lastIndexOf('/') + 1));
    }

    /** A path as shown to users: its parts user-friendly, joined by " / ". */
    public static String toUserFriendlyPath(String path) {
        return toUserFriendlyPath(path, 0);
    }

    /** A path as shown to users, keeping only its last maxParts parts ("... / " before them); 0 keeps all. */
    public static String toUserFriendlyPath(String path, int maxParts) {
        List<String> parts = new ArrayList<String>();
        for (String part : getNormalizedPath(path).split("/")) {
            if (part.length() > 0) {
                parts.add(toUserFriendlyName(part));
            }
        }
        StringBuilder result = new StringBuilder();
        int first = 0;
        if (maxParts > 0 && parts.size() > maxParts) {
            first = parts.size() - maxParts;
            result.append("...");
        }
        for (int i = first; i < parts.size(); i++) {
            if (result.length() > 0) {
                result.append(" / ");
            }
            result.append(parts.get(i));
        }
        return result.toString();
    }

    /** A path with '/' separators, one leading '/', no doubled or trailing '/'. */
    public static String getNormalizedPath(String path) {
        String result = path.replace('\\', '/').replaceAll("/+", "/");
        if (!result.startsWith("/")) {
            result = "/" + result;
        }
        if (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** A path normalized and made relative to root: "/src/a/B.java" against "/src" (or "src") gives "/a/B.java". */
    public static String getNormalizedPath(String root, String path) {
        String result = getNormalizedPath(path);
        String rootPath = getNormalizedPath(root);
        if (result.startsWith(rootPath + "/")) {
            result = result.substring(rootPath.length());
        }
        return result;
    }

    /** The path of file below folder, normalized ("/a/b.xml"); fails when file is not below folder. */
    public static String findRelativePath(File folder, File file) {
        String folderPath = getNormalizedPath(folder.getAbsoluteFile().toPath().normalize().toString());
        String filePath = getNormalizedPath(file.getAbsoluteFile().toPath().normalize().toString());
        if (!filePath.startsWith(folderPath + "/") && !filePath.equals(folderPath)) {
            throw new IllegalArgumentException(file + " is not in " + folder);
        }
        return getNormalizedPath(filePath.substring(folderPath.length()));
    }

    /** The class of a file of a project: "/src/a/b/C.java" below "/src" gives "a.b.C". */
    public static String retrieveClasspath(String root, String relativePath) {
        String path = getNormalizedPath(relativePath);
        String rootPath = getNormalizedPath(root);
        if (path.startsWith(rootPath + "/")) {
            path = path.substring(rootPath.length());
        }
        return toPackagePath(stripExtension(path));
    }

    /** The source file of a class: "a.b.C" below "/src" gives "/src/a/b/C.java". */
    public static String retrieveRelativePath(String root, String classpath) {
        return getNormalizedPath(root + "/" + classpath.replace('.', '/')) + ".java";
    }

    /** A package path with '/' as a dotted package ("com/acme" gives "com.acme"). */
    public static String toPackagePath(String path) {
        String result = path.replace('\\', '/').replaceAll("/+", "/");
        if (result.startsWith("/")) {
            result = result.substring(1);
        }
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result.replace('/', '.');
    }

    /** A dotted package as a file path ("com.acme" gives "com/acme" with the platform's separator). */
    public static String toFilePath(String packagePath) {
        return packagePath.replace('.', File.separatorChar).replace('/', File.separatorChar);
    }

    /** The name without its extension: "a.b.C" gives "a.b", "/x/Login.java" gives "/x/Login". */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > slash ? name.substring(0, dot) : name;
    }

    /** What follows the last '.': "a.b.Login" gives "Login", "x.java" gives "java"; a name without '.' is kept. */
    public static String retrieveExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : name;
    }

    /**
     * The folder holding the projects of the signed-in customer: "workspace/<customer>" in the data
     * folder (the system property studio.data.dir, by default .mc-studio in the user's home).
     */
    public static File getWorkspaceFolder(DataAccess dataAccess) {
        String dataDir = System.getProperty("studio.data.dir", new File(System.getProperty("user.home"), ".mc-studio").getPath());
        File workspace = new File(dataDir, "workspace");
        if (dataAccess != null && dataAccess.getCustomer() != null && dataAccess.getCustomer().getName() != null) {
            workspace = new File(workspace, toPackageName(dataAccess.getCustomer().getName()).toLowerCase());
        }
        return workspace;
    }

    /** A path shown to users without the project's package folder: "/src/<package>/a/B.java" gives "a / B". */
    public static String toShortUserFriendlyPath(String packagePath, String path) {
        String normalized = getNormalizedPath(path);
        String prefix = getNormalizedPath("src/" + packagePath.replace('.', '/'));
        if (normalized.startsWith(prefix + "/")) {
            normalized = normalized.substring(prefix.length());
        } else if (normalized.startsWith(getNormalizedPath(packagePath.replace('.', '/')) + "/")) {
            normalized = normalized.substring(getNormalizedPath(packagePath.replace('.', '/')).length());
        }
        return toUserFriendlyPath(stripExtension(normalized), 0);
    }

    /** The last part of a folder path. */
    public static String retrieveFolderName(String folderPath) {
        String normalized = getNormalizedPath(folderPath);
        return normalized.substring(normalized.lastIndexOf('/') + 1);
    }
}
