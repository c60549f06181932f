package com.mc.scripting.ui.monitoring.transactions.components.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.project.ErrorCode;
import com.mc.api.project.TransactionErrorCode;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.scripting.ui.common.StudioFixture;

public class ErrorCodeEditDialogTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static MainFrame s_mainFrame;

    private ArrayList<ErrorCode> m_codes;

    @BeforeClass
    public static void setUpStudio() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_mainFrame = StudioFixture.mainFrame();
    }

    @Before
    public void setUp() {
        m_codes = new ArrayList<ErrorCode>(Arrays.<ErrorCode>asList(new TransactionErrorCode(100, "Timeout"),
                new TransactionErrorCode(200, "Login refused")));
    }

    private static <T> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ErrorCodeEditDialog edit(ErrorCode code, String newCode, String newDescription) {
        ErrorCodeEditDialog dialog = new ErrorCodeEditDialog(s_mainFrame, m_codes, code);
        assertEquals(Integer.toString(code.getCode()), find(dialog.getContentPane(), JTextField.class, null).getText());
        find(dialog.getContentPane(), JTextField.class, null).setText(newCode);
        find(dialog.getContentPane(), JTextArea.class, null).setText(newDescription);
        find(dialog.getContentPane(), JButton.class, Messages.MSG_COMPONENT_OK_28).doClick();
        return dialog;
    }

    /** A transaction error code of a monitor is edited to a new number and description. */
    @Test
    public void errorCodeIsChanged() {
        ErrorCodeEditDialog dialog = edit(m_codes.get(0), "150", "Page load timeout");

        assertTrue(dialog.isOKPressed());
        assertEquals(150, dialog.getErrorCode());
        assertEquals("Page load timeout", dialog.getErrorDesc());
    }

    @Test
    public void keepingTheNumberChangesOnlyTheDescription() {
        ErrorCodeEditDialog dialog = edit(m_codes.get(1), "200", "Wrong password");

        assertTrue(dialog.isOKPressed());
        assertEquals(200, dialog.getErrorCode());
    }

    @Test
    public void numberOfAnotherTransactionErrorIsRefused() throws Exception {
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && "Error".equals(((JDialog) window).getTitle())) {
                        window.dispose();
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();

        ErrorCodeEditDialog dialog = edit(m_codes.get(0), "200", "Timeout");
        closer.join();

        assertFalse(dialog.isOKPressed());
        assertEquals(0, dialog.getErrorCode());
    }

    @Test
    public void cancelLeavesNoResult() {
        ErrorCodeEditDialog dialog = new ErrorCodeEditDialog(s_mainFrame, m_codes, m_codes.get(0));
        find(dialog.getContentPane(), JButton.class, Messages.MSG_COMPONENT_CANCEL_28).doClick();

        assertFalse(dialog.isOKPressed());
        assertEquals("", dialog.getErrorDesc());
    }
}
