// Stand-in for the maker's scripting API: while receivers are registered, what is printed to System.out and System.err also goes to them.
package com.mc.api.common.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleHelper {

    private static final List<OutputReceiver> s_receivers = new CopyOnWriteArrayList<OutputReceiver>();
    private static PrintStream s_originalOut;
    private static PrintStream s_originalErr;

    public static synchronized void addOutputReceiver(OutputReceiver receiver) {
        if (receiver == null) {
            throw new IllegalArgumentException("No receiver specified");
        }
        if (s_receivers.isEmpty()) {
            s_originalOut = System.out;
            s_originalErr = System.err;
            System.setOut(new PrintStream(new Tee(s_originalOut, false), true));
            System.setErr(new PrintStream(new Tee(s_originalErr, true), true));
        }
        s_receivers.add(receiver);
    }

    /** Unregisters the receiver; with none left System.out and System.err are put back. */
    public static synchronized void removeOutputReceiver(OutputReceiver receiver) {
        if (s_receivers.remove(receiver) && s_receivers.isEmpty()) {
            System.out.flush();
            System.err.flush();
            System.setOut(s_originalOut);
            System.setErr(s_originalErr);
        }
    }

    /** Writes to the original console stream and to the receivers' output or error streams. */
    private static final class Tee extends OutputStream {
        private final PrintStream m_original;
        private final boolean m_error;

        Tee(PrintStream original, boolean error) {
            m_original = original;
            m_error = error;
        }

        @Override
        public void write(int b) {
            m_original.write(b);
            for (OutputReceiver receiver : s_receivers) {
                (m_error ? receiver.getErrorStream() : receiver.getOutputStream()).write(b);
            }
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            m_original.write(bytes, offset, length);
            for (OutputReceiver receiver : s_receivers) {
                (m_error ? receiver.getErrorStream() : receiver.getOutputStream()).write(bytes, offset, length);
            }
        }

        @Override
        public void flush() {
            m_original.flush();
            for (OutputReceiver receiver : s_receivers) {
                (m_error ? receiver.getErrorStream() : receiver.getOutputStream()).flush();
            }
        }
    }
}
