// Stand-in for the framework's dialog base: a JDialog shown without blocking, whose callers can wait for its close.
package com.mc.ui.framework.components.dialogs;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.mc.ui.framework.Context;

/**
 * waitUntilDisposeRequested blocks (keeping the UI alive when called on the UI thread) until the
 * dialog is closed or a subclass requests its disposal, and answers whether OK was chosen.
 */
public class DialogBase extends JDialog {

    private static final long serialVersionUID = 1L;

    protected volatile boolean m_okClicked;
    private CountDownLatch m_disposeRequested = new CountDownLatch(1);
    private SecondaryLoop m_waitLoop;

    public DialogBase(Window owner, String title, boolean modal) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                fireDisposeRequested();
            }
        });
    }

    /** A dialog owned by the application's main frame. */
    public DialogBase(String title, boolean modal) {
        this(Context.getDefaultContext() != null ? Context.getDefaultContext().getMainFrame() : null, title, modal);
    }

    /**
     * Packs the dialog when it has no size yet, centres it and shows it. On the UI thread a modal
     * dialog blocks until it is closed; from any other thread the dialog is shown on the UI thread
     * and the call returns at once (waitUntilDisposeRequested then waits for the answer).
     */
    public void showDialog() {
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                synchronized (DialogBase.this) {
                    if (m_disposeRequested.getCount() == 0) {
                        m_disposeRequested = new CountDownLatch(1);
                        m_okClicked = false;
                    }
                }
                // A dialog smaller than its content (only its minimum size set, say) is packed to fit it.
                Dimension size = getSize();
                Dimension preferred = getPreferredSize();
                if (size.width < preferred.width || size.height < preferred.height) {
                    pack();
                }
                centerInParent();
                setVisible(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public void centerInParent() {
        setLocationRelativeTo(getOwner());
    }

    public void centerInScreen() {
        setLocationRelativeTo(null);
    }

    /** Releases what the dialog holds; subclasses free their own parts and call this. */
    public void cleanup() {
        getContentPane().removeAll();
    }

    /** Marks the dialog's end: waiting callers return. */
    protected void fireDisposeRequested() {
        SecondaryLoop loop;
        synchronized (this) {
            m_disposeRequested.countDown();
            loop = m_waitLoop;
            m_waitLoop = null;
        }
        if (loop != null) {
            loop.exit();
        }
    }

    /**
     * Waits until the dialog is closed or its disposal requested; true when OK was chosen. While the dialog stays
     * open the next call waits for the next request.
     */
    public boolean waitUntilDisposeRequested() throws InterruptedException {
        CountDownLatch latch;
        synchronized (this) {
            latch = m_disposeRequested;
            if (latch.getCount() > 0 && EventQueue.isDispatchThread()) {
                m_waitLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            }
        }
        if (EventQueue.isDispatchThread()) {
            SecondaryLoop loop;
            synchronized (this) {
                loop = latch.getCount() > 0 ? m_waitLoop : null;
            }
            if (loop != null) {
                loop.enter();
            }
        } else {
            latch.await();
        }
        synchronized (this) {
            // A dialog kept open after OK (not disposed on OK) waits for the user's next answer.
            if (isDisplayable() && m_disposeRequested == latch) {
                m_disposeRequested = new CountDownLatch(1);
            }
        }
        return m_okClicked;
    }

    @Override
    public void dispose() {
        super.dispose();
        fireDisposeRequested();
    }
}
