/*
 * Drives the export's save dialog from the test thread. The action runs on a second thread, and
 * the test polls the open windows until a file chooser shows. It then types a name and approves it
 * on the event dispatch thread, and checks that ".xml" was appended.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.common.StudioFixture;

public class ExportScriptResultTest {

    /**
     * One folder for all tests of the class, deleted after the last of them.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A name typed without the filter's ".xml" is saved with it, even when it ends in "xml". */
    @Test
    public void typedNameGetsTheXmlExtension() throws Exception {
        final ExportScriptResult export = new ExportScriptResult(null, StudioFixture.testCenter().getContext(),
                new ScriptResult("Login", 0, 0, 0, new HashMap<String, String>()), null);
        // The action gets its own thread so the test thread stays free to find and drive the
        // dialog the action shows.
        Thread action = new Thread(() -> {
            try {
                export.execute(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        action.start();
        JFileChooser chooser = null;
        // Polls up to 200 times at 50 ms each, about 10 seconds, for a showing dialog whose first
        // content component is a file chooser; if none appears, chooser stays null and the test
        // fails when the lambda below uses it.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
                }
            }
        }
        // Copied into a final local because chooser is reassigned in the loop, and a lambda can
        // only use effectively final variables.
        final JFileChooser dialog = chooser;
        // Swing components are changed on the event dispatch thread; invokeAndWait also keeps the
        // join below from starting before approval.
        SwingUtilities.invokeAndWait(() -> {
            // "resultxml" ends in "xml" but not ".xml", so the expected file is resultxml.xml.
            dialog.setSelectedFile(new File(s_folder.getRoot(), "resultxml"));
            dialog.approveSelection();
        });
        // Waits at most 30 seconds; join returns quietly on timeout, so a slow export shows up as
        // a missing file in the assertion.
        action.join(30000);

        assertTrue(new File(s_folder.getRoot(), "resultxml.xml").isFile());
    }
}
