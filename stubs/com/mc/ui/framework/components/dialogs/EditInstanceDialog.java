// Stand-in for the framework's edit dialog: caption, help, messages, a content panel and OK/Cancel with validation.
package com.mc.ui.framework.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

/**
 * m_topPanel holds the icon, caption, help and the error or warning line, with messages under
 * it; m_contentPanel is for the subclass; m_bottomPanel holds a busy label and OK and Cancel.
 * OK asks every listener to validate, then handleOK records the answer and (unless told
 * otherwise) closes the dialog.
 */
public class EditInstanceDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    public static final Color s_errorColor = new Color(200, 0, 0);
    private static final Color s_warningColor = new Color(170, 110, 0);

    protected final JPanel m_topPanel = new JPanel();
    protected final JLabel m_iconLabel = new JLabel();
    protected final JLabel m_captionLabel = new JLabel();
    protected final WrappableLabel m_helpLabel = new WrappableLabel("");
    protected final JLabel m_errorLabel = new JLabel();
    protected final JPanel m_contentPanel = new JPanel();
    protected final JPanel m_bottomPanel = new JPanel();
    protected final JButton m_okButton = new JButton("OK");
    protected final JButton m_cancelButton = new JButton("Cancel");
    protected final JXBusyLabel m_busyLabel = new JXBusyLabel();
    protected boolean m_isReadOnly;

    protected final SliderMessagesHome m_messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);
    private final List<EditInstanceDialogListener> m_listeners = new CopyOnWriteArrayList<EditInstanceDialogListener>();
    private final List<ActionListener> m_okListeners = new CopyOnWriteArrayList<ActionListener>();
    private boolean m_disposeOnOK = true;

    public EditInstanceDialog(String title) {
        this(title, true);
    }

    public EditInstanceDialog(String title, boolean modal) {
        this(title, modal, null);
    }

    public EditInstanceDialog(String title, boolean modal, Frame owner) {
        super(owner != null ? owner : defaultOwner(), title, modal);

        m_captionLabel.setFont(m_captionLabel.getFont().deriveFont(Font.BOLD, m_captionLabel.getFont().getSize2D() + 2f));
        m_captionLabel.setText(title);
        m_iconLabel.setVisible(false);
        m_helpLabel.setVisible(false);
        m_errorLabel.setVisible(false);
        m_topPanel.setBackground(Color.WHITE);
        m_topPanel.setLayout(new MigLayout("fillx", "10[]10[grow,fill]10", "10[]3[]3[]3[]5"));
        m_topPanel.add(m_iconLabel, "spany 3, aligny top, hidemode 3");
        m_topPanel.add(m_captionLabel, "wrap");
        m_topPanel.add(m_helpLabel, "growx, wrap, hidemode 3");
        m_topPanel.add(m_errorLabel, "wrap, hidemode 3");
        m_topPanel.add(m_messagesHome, "skip, growx, hidemode 3");

        m_busyLabel.setVisible(false);
        m_okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (EditInstanceDialogListener listener : m_listeners) {
                    if (!listener.validateData()) {
                        return;
                    }
                }
                handleOK();
            }
        });
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        });
        m_bottomPanel.setLayout(new MigLayout("fillx", "10[]push[]5[]10", "5[]10"));
        m_bottomPanel.add(m_busyLabel, "hidemode 2");
        m_bottomPanel.add(m_okButton, "tag ok, hidemode 2");
        m_bottomPanel.add(m_cancelButton, "tag cancel, hidemode 2");

        JPanel root = new JPanel(new BorderLayout());
        root.add(m_topPanel, BorderLayout.NORTH);
        root.add(m_contentPanel, BorderLayout.CENTER);
        root.add(m_bottomPanel, BorderLayout.SOUTH);
        setContentPane(root);
        getRootPane().setDefaultButton(m_okButton);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (m_cancelButton.isEnabled()) {
                    handleCancel();
                }
            }
        });
    }

    private static Frame defaultOwner() {
        com.mc.ui.framework.Context context = com.mc.ui.framework.Context.getDefaultContext();
        return context != null ? context.getMainFrame() : null;
    }

    /** OK was chosen and validated: records it, tells the OK listeners and closes unless told not to. */
    protected void handleOK() {
        m_okClicked = true;
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok");
        for (ActionListener listener : m_okListeners) {
            listener.actionPerformed(event);
        }
        if (m_disposeOnOK) {
            dispose();
        } else {
            fireDisposeRequested();
        }
    }

    protected void handleCancel() {
        m_okClicked = false;
        dispose();
    }

    public void addListener(EditInstanceDialogListener listener) {
        m_listeners.add(listener);
    }

    public void addOkListener(ActionListener listener) {
        m_okListeners.add(listener);
    }

    public void addMessage(UIMessage<?> message) {
        m_messagesHome.addMessage(message);
    }

    public boolean isOkClicked() {
        return m_okClicked;
    }

    /** Whether OK closes the dialog; when not, the caller closes it with hideDialog. */
    public void setDisposeOnOK(boolean disposeOnOK) {
        m_disposeOnOK = disposeOnOK;
    }

    public void hideDialog() {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    /** While busy, the busy label turns and OK and Cancel are disabled. */
    public void setBusy(final boolean busy) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_busyLabel.setVisible(busy);
                m_busyLabel.setBusy(busy);
                m_okButton.setEnabled(!busy);
                m_cancelButton.setEnabled(!busy);
            }
        });
    }

    public void setBusyLabel(String text) {
        m_busyLabel.setText(text);
    }

    public void setCaption(String caption) {
        m_captionLabel.setText(caption);
    }

    public void setIcon(Icon icon) {
        m_iconLabel.setIcon(icon);
        m_iconLabel.setVisible(icon != null);
    }

    public void setHelp(String help) {
        m_helpLabel.setText(help);
        m_helpLabel.setVisible(help != null && !help.isEmpty());
    }

    /** Shows the error and disables OK; null clears it. */
    public void setError(String error) {
        showNotice(error, s_errorColor);
        m_okButton.setEnabled(error == null && !m_isReadOnly);
    }

    public void setWarning(String warning) {
        showNotice(warning, s_warningColor);
    }

    private void showNotice(String text, Color color) {
        m_errorLabel.setForeground(color);
        m_errorLabel.setText(text);
        m_errorLabel.setVisible(text != null && !text.isEmpty());
    }

    public void setOkText(String text) {
        m_okButton.setText(text);
    }

    public void setOkTooltip(String tooltip) {
        m_okButton.setToolTipText(tooltip);
    }

    public void setOkVisible(boolean visible) {
        m_okButton.setVisible(visible);
    }

    public void setCancelVisible(boolean visible) {
        m_cancelButton.setVisible(visible);
    }

    /** A read-only dialog shows its content read-only and can't be accepted. */
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
        ComponentUtils.setReadOnly(m_contentPanel, readOnly);
        m_okButton.setEnabled(!readOnly);
    }
}
