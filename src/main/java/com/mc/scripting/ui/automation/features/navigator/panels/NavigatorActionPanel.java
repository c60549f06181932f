/*
 * Base row for a runnable item in the navigator: a status icon, a strip holding a busy indicator,
 * a run button and an optional save button, and a title. Subclasses supply the click handlers and
 * can turn on saving by overriding isSaveable. A run goes through resetState or
 * setIsRunning(true), then one of the setResult overloads, which stores the outcome and shows a
 * success or error icon. Double-clicking that icon hands the stored result or exception to the
 * model for display.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.api.script.result.ScriptResult;
import com.mc.scripting.ui.automation.features.navigator.NavigatorModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.labels.TinyBusyLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class NavigatorActionPanel extends JPanel {

    private static final long       serialVersionUID = 1L;

    protected final NavigatorModel  m_model;
    
    protected final TinyBusyLabel   m_busyLabel;
    protected final JButton         m_runButton;
    protected JButton               m_saveButton;

    protected final JLabel          m_icon;

    protected final JLabel          m_title;
    protected boolean               m_showSaveButton;

    protected final JPanel          m_buttons;

    /**
     * Volatile, so values written on any thread are visible when the Swing thread reads them on a
     * double-click. After any setResult call at most one of the two is non-null.
     */
    protected volatile ScriptResult m_lastResult = null;
    protected volatile Throwable    m_lastException = null;
    
    public NavigatorActionPanel(NavigatorModel model) {
        m_model = model;

        m_busyLabel = new TinyBusyLabel();
        m_runButton = new FlatButton();
        m_title = new JLabel();
        m_icon = new JLabel();
        m_buttons = new JPanel();

        m_icon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    handleStatusIconClicked();
                }
            }
        });
        
        m_runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleRunButtonClicked(e);
            }
        });

        // isSaveable runs inside this constructor, before a subclass's own fields are assigned, so
        // an override must not rely on them. When it returns false, m_saveButton stays null, and
        // each later use checks for that.
        if (isSaveable()) {
            m_saveButton = new FlatButton();
            m_saveButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleSaveButtonClicked(e);
                }
            });
        }

        initLayout();
        initDecorations(this);
        initDecorations(m_buttons);
        
        resetState();
    }
    
    public void setTitle(String title) {
        m_title.setText(title);
    }
    
    /**
     * While running, only the busy label shows. When the run ends, the icon returns, so the last
     * status icon is visible again.
     */
    public void setIsRunning(boolean isRunning) {
        if (isRunning) {
            m_icon.setVisible(false);
            m_runButton.setVisible(false);
            m_busyLabel.setVisible(true);
            m_busyLabel.setBusy(isRunning);
            if (m_saveButton != null) {
                m_saveButton.setVisible(false);
            }
        } else {
            m_icon.setVisible(true);
            m_runButton.setVisible(true);
            m_busyLabel.setVisible(false);
            if (m_saveButton != null) {
                m_saveButton.setVisible(true);
            }
        }

        setEnabled(isRunning);
    }

    public void resetState() {
        // Prepare for a run
        m_icon.setVisible(false);
        m_busyLabel.setVisible(false);
        m_runButton.setVisible(true);
        setEnabled(true);
        if (m_saveButton != null) {
            m_saveButton.setVisible(true);
        }
    }
    
    /**
     * A null result and a result whose return is not successful both get s_errorIcon16. The old
     * exception is cleared, so a double-click shows this result.
     */
    public void setResult(ScriptResult result) {
        m_lastResult = result;
        m_lastException = null;
        if ((result == null) || !result.getReturn().isSuccess()) { 
            m_icon.setIcon(CommonUIDefines.s_errorIcon16);
        } else {
            m_icon.setIcon(CommonUIDefines.s_successIcon16);
        }
        m_icon.setVisible(true);
    }

    /**
     * For a run that threw instead of returning. The result is cleared, so the model receives only
     * the exception.
     */
    public void setResult(Throwable uncaughtException) {
        m_lastResult = null;
        m_lastException = uncaughtException;
        m_icon.setIcon(CommonUIDefines.s_errorIcon16);
        m_icon.setVisible(true);
    }
    
    public void setRunLabel(String text) {
        m_icon.setToolTipText(text);
    }
    
    /**
     * Passes the flag on to the run button, the title and the save button, because
     * JPanel.setEnabled does not reach child components.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        m_runButton.setEnabled(isEnabled);
        m_title.setEnabled(isEnabled);
        if (m_saveButton != null) {
            m_saveButton.setEnabled(isEnabled);
        }
    }
    
    protected void initLayout() {
        // Uses a fixed 16-pixel icon column, then the button strip, then a left-aligned title,
        // with push taking the remaining width. The row has a maximum height of 45 pixels and
        // 5-pixel gaps above and below.
        setLayout(new MigLayout("fillx", "0[16]0[]0[left]push", "5[min:pref:45]5"));

        m_buttons.add(m_busyLabel);

        m_buttons.add(m_runButton);
        m_runButton.setPreferredSize(new Dimension(20, 20));

        if (m_saveButton != null) {
            m_buttons.add(m_saveButton);
            m_saveButton.setPreferredSize(new Dimension(20, 20));
        }
        
        // hidemode 0 keeps the icon's cell size while the icon is hidden, so the buttons and title
        // do not shift between runs.
        add(m_icon, "hidemode 0");
        add(m_buttons);
        add(m_title);
    }
    
    protected void initDecorations(JPanel panel) {
        panel.setOpaque(true);
        panel.setBackground(Color.white);
    }
    
    protected boolean isSaveable() {
        return false;
    }

    protected void handleRunButtonClicked(ActionEvent e) {
        
    }
    
    protected void handleSaveButtonClicked(ActionEvent e) {
        
    }
    
    protected void handleStatusIconClicked() {
        m_model.displayResult(m_lastResult, m_lastException);
    }
}
