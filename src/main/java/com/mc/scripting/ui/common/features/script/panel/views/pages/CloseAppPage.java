/*
 * Edits the app name of a close-app element through an app combo box; both typed text and list
 * selections are written back to the element. A button opens an insert-variable tooltip, and
 * picking a variable places a "%name%" reference in the combo box. Each view refresh reloads the
 * combo box from the element inside an initialization bracket on the script model. save does
 * nothing while that bracket is open, so these programmatic updates are not stored as user edits.
 * cleanup also releases the tooltip.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.CloseApp;
import com.mc.classic.script.panel.ui.panels.property.ComboBoxAppList;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CloseAppPage extends ElementInstancePageBase<CloseApp> {

    private static final long serialVersionUID = 1L;

    /**
     * The element given to the constructor; save reads and writes its app name directly.
     */
    final CloseApp m_closeApp;

    private JLabel m_labelApp = new JLabel("Enter the identifier to close the app, or choose one from the list below:");

    private ComboBoxAppList m_closeAppComboBox = new ComboBoxAppList();

    private ScriptViewModel m_scriptModel;

    private final JButton m_buttonAddVariable = new JButton("Choose Variable...");

    private InsertVariableTooltip m_insertVariablePopup;

    public CloseAppPage(CloseApp elementInstance, ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        m_closeApp = elementInstance;
        m_scriptModel = scriptModel;

        initUI();
        initListeners();
    }

    private void initUI() {

        setLayout(new MigLayout("", "[]", "[]"));

        add(m_labelApp, "wrap");
        // The combo box has a fixed width of 375 and a height between 20 and 25.
        add(m_closeAppComboBox, "wmin 375, wmax 375, hmin 20, hmax 25");

        // The tooltip is created here because initListeners, which runs after initUI in the
        // constructor, registers a callback on it.
        m_insertVariablePopup = new InsertVariableTooltip(m_scriptModel);
        add(m_buttonAddVariable);

        ComponentUtils.makeWhite(this);
    }

    /**
     * setSelectedApp can fire item events that reach save. The
     * initializationStarted/initializationDone bracket makes save return early, so loading the
     * element does not count as an edit.
     */
    private void initData() {
        m_scriptModel.initializationStarted(this);

        m_closeAppComboBox.setSelectedApp(m_closeApp.getAppName());
        m_closeAppComboBox.continuallyLoadApplicationListForDevice(m_scriptModel);

        m_scriptModel.initializationDone(this);
    }

    private void initListeners() {

        // add key listener to combo box's editor
        if (m_closeAppComboBox.getEditor() != null && m_closeAppComboBox.getEditor().getEditorComponent() != null) {
            m_closeAppComboBox.getEditor().getEditorComponent().addKeyListener(new KeyListener() {

                @Override
                public void keyTyped(KeyEvent keyEvent) {
                }

                @Override
                public void keyPressed(KeyEvent keyEvent) {
                }

                @Override
                public void keyReleased(KeyEvent keyEvent) {
                    // Each released key calls save, which writes only when the resulting name
                    // differs from the stored one.
                    save(); // input was changed
                }
            });
        }

        // add listener to select an app from combo box's list
        m_closeAppComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                save(); // selection was changed
            }
        });

        // subscribe to "Variable Selected" event of the "Insert Variable" tool-tip
        m_insertVariablePopup.setVariableSelectedCallback(new InsertVariableTooltip.VariableSelectedCallback() {
            @Override
            public void variableSelected(String variableName) throws Exception {
                // Wraps the variable name in percent signs; for example, "device" becomes
                // "%device%".
                String appName = "%" + variableName + "%";

                // put the variable reference into the combo box
                m_closeAppComboBox.setSelectedItem(appName);
            }
        });

        // show "Insert Variable" tool-tip upon choose variable button click
        m_buttonAddVariable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The variable list is refreshed before the tooltip is shown under the button, so
                // it reflects the current script.
                m_insertVariablePopup.refreshView();
                m_insertVariablePopup.showDialog(m_buttonAddVariable);
            }
        });
    }

    private void save() {
        if (m_scriptModel.isInitializing(this)) {
            return; // do not save when initializing
        }

        String newAppName = m_closeAppComboBox.getSelectedApp();
        String oldAppName = m_closeApp.getAppName();

        // Item listeners are called for both deselection and selection, so this comparison keeps
        // one user change from firing repeated metadata events.
        if (!oldAppName.contentEquals(newAppName)) {
            m_closeApp.setAppName(m_closeAppComboBox.getSelectedApp());

            fireElementMetadataChanged();
        }
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // Every refresh re-runs initData, whatever the source or change type.
        initData();
    }

    @Override
    public String getPageName() {
        return "Choose App";
    }

    @Override
    public void cleanup() {
        super.cleanup();

        // Checked before use, since cleanup may run on a page whose popup was never assigned.
        if (m_insertVariablePopup != null) {
            m_insertVariablePopup.cleanup();
        }
    }

}
