// Stand-in for the framework's dialog helpers: confirm, prompt and error dialogs.
package com.mc.ui.framework.utils;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogUtils {

    /** Asks a yes/no question; true when the user answers yes. */
    public static boolean confirmWithUser(final String caption, final String question, final Component parent) {
        final AtomicReference<Boolean> answer = new AtomicReference<Boolean>(Boolean.FALSE);
        runAndWait(new Runnable() {
            @Override
            public void run() {
                int option = JOptionPane.showConfirmDialog(parent, question, caption, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                answer.set(Boolean.valueOf(option == JOptionPane.YES_OPTION));
            }
        });
        return answer.get().booleanValue();
    }

    /** Asks for a line of text; null when the user cancels. */
    public static String promptUser(final String caption, final String message, final String defaultValue,
            final Component parent) {
        final AtomicReference<String> answer = new AtomicReference<String>();
        runAndWait(new Runnable() {
            @Override
            public void run() {
                Object value = JOptionPane.showInputDialog(parent, message, caption, JOptionPane.QUESTION_MESSAGE,
                        null, null, defaultValue);
                answer.set(value == null ? null : value.toString());
            }
        });
        return answer.get();
    }

    /** Shows the error under its caption. */
    public static void showError(final String caption, final String message, final Component parent) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(parent, message, caption, JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public static void showError(String message, Component parent) {
        showError(message, parent, false);
    }

    /** Shows the error; when wait is true the call returns only after the user closed it. */
    public static void showError(final String message, final Component parent, boolean wait) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        };
        if (wait) {
            runAndWait(show);
        } else {
            UIThreadUtils.runInUIThread(show);
        }
    }

    private static void runAndWait(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
