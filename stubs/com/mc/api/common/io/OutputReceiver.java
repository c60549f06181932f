// Stand-in for the maker's scripting API: collects the console output of builds and script runs and passes it to the streams of the console views.
package com.mc.api.common.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OutputReceiver {

    private final Channel m_output = new Channel();
    private final Channel m_error = new Channel();
    private final List<Runnable> m_clearStreamsHandlers = new CopyOnWriteArrayList<Runnable>();
    private final PrintStream m_outputStream = newPrintStream(m_output);
    private final PrintStream m_errorStream = newPrintStream(m_error);

    /** Anything written to the output stream from now on is also written to stream. */
    public void addOutputStream(PrintStream stream) {
        m_output.m_targets.add(stream);
    }

    public void addErrorStream(PrintStream stream) {
        m_error.m_targets.add(stream);
    }

    /** Told whenever the streams are cleared. */
    public void addClearStreamsHandler(Runnable handler) {
        m_clearStreamsHandlers.add(handler);
    }

    /** The stream output is written to. */
    public PrintStream getOutputStream() {
        return m_outputStream;
    }

    /** The stream errors are written to. */
    public PrintStream getErrorStream() {
        return m_errorStream;
    }

    /** The output written since the streams were last cleared. */
    public String getOutputBuffer() {
        m_outputStream.flush();
        return m_output.text();
    }

    /** The errors written since the streams were last cleared. */
    public String getErrorBuffer() {
        m_errorStream.flush();
        return m_error.text();
    }

    /** Forgets what was written and tells the clear handlers. */
    public void clearStreams() {
        m_outputStream.flush();
        m_errorStream.flush();
        m_output.clear();
        m_error.clear();
        for (Runnable handler : m_clearStreamsHandlers) {
            handler.run();
        }
    }

    private static PrintStream newPrintStream(OutputStream out) {
        try {
            return new PrintStream(out, true, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps what is written and copies it to the target streams. */
    private static final class Channel extends OutputStream {
        private final ByteArrayOutputStream m_buffer = new ByteArrayOutputStream();
        private final List<PrintStream> m_targets = new CopyOnWriteArrayList<PrintStream>();

        @Override
        public synchronized void write(int b) {
            m_buffer.write(b);
            for (PrintStream target : m_targets) {
                target.write(b);
            }
        }

        @Override
        public synchronized void write(byte[] bytes, int offset, int length) {
            m_buffer.write(bytes, offset, length);
            for (PrintStream target : m_targets) {
                target.write(bytes, offset, length);
            }
        }

        @Override
        public void flush() {
            for (PrintStream target : m_targets) {
                target.flush();
            }
        }

        synchronized String text() {
            try {
                return m_buffer.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized void clear() {
            m_buffer.reset();
        }
    }
}
