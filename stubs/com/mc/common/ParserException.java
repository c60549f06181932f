// Stand-in for the maker's common library: the error of a failed XML or text parse.
package com.mc.common;

public class ParserException extends Exception {

    /** The file being parsed on this thread, named in the messages of errors made meanwhile. */
    private static final ThreadLocal<String> s_fileName = new ThreadLocal<String>();

    public ParserException(String message) {
        super(withFileName(message));
    }

    public ParserException(String message, Throwable cause) {
        super(withFileName(message), cause);
    }

    public static void setFileName(String fileName) {
        s_fileName.set(fileName);
    }

    public static void clear() {
        s_fileName.remove();
    }

    private static String withFileName(String message) {
        String fileName = s_fileName.get();
        return fileName == null ? message : fileName + ": " + message;
    }
}
