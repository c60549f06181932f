/*
 * Edits a wait-for-text helper object through two inputs, the text to wait for and an index, each
 * paired with an Insert Variable button. Edits flow from document and key listeners into save,
 * which writes changed values into the shared HelperWaitTextObject and fires content-changed
 * events. They also flow into updateDeviceView, which asks the parent selection panel to refresh
 * the device layout and save its screen. Loading goes the other way, from doUpdateViewFromObject
 * through initData, which marks the script model as initializing so that the listeners set off by
 * setText neither save nor refresh. The index is held either as a positive number or as a string,
 * and save moves it to string form.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.api.script.DatasetVariable;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitTextObject;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class HelperWaitTextObjectPanel extends HelperPanelBase<HelperWaitTextObject> {
    private static final long serialVersionUID = 1L;

    /**
     * Receives a device layout refresh and a screen save request after each edit that is not part
     * of loading.
     */
    private final HelperWaitObjectSelectionPanel m_parent;

    private final HelperWaitTextObject m_waitTextObject;

    private final JLabel m_labelTextToClick = new JLabel("Wait for Text:");
    private final JTextField m_textFieldTextToClick = new JTextField();

    private final ScriptViewModel m_scriptModel;
    /**
     * Used here only in cleanup, which releases it when the panel is cleaned up.
     */
    private DeviceLayoutView m_viewDeviceLayout;

    private final JLabel m_labelIndex = new JLabel("Index:");
    private final IntegerTextField m_textFieldIndex = new IntegerTextField(1, false);

    public HelperWaitTextObjectPanel(HelperWaitTextObject helperWaitTextObject, ElementVisual script, ScriptViewModel scriptModel, DeviceLayoutView viewDeviceLayout, HelperWaitObjectSelectionPanel parentElement) {
        super(helperWaitTextObject, script, scriptModel);
        m_waitTextObject = helperWaitTextObject;
        m_scriptModel = scriptModel;
        m_viewDeviceLayout = viewDeviceLayout;
        m_parent = parentElement;

        // Listeners are attached before the first load, so initData must keep its initialization
        // guard or loading would at once save back into the object and refresh the parent.
        initUI();
        initListeners();

        doUpdateViewFromObject(null);
    }

    private void initUI() {
        m_textFieldIndex.setStartFromOne(true);

        JButton btnInsertVariableForText = new RoundRectButton("Insert Variable...");
        configureInsertVariable(btnInsertVariableForText, m_textFieldTextToClick, String.class, Integer.class, Boolean.class, DatasetVariable.class);

        JButton btnInsertVariableForIndex = new RoundRectButton("Insert Variable...");
        configureInsertVariable(btnInsertVariableForIndex, m_textFieldIndex, Integer.class, DatasetVariable.class);

        // Panel Layout
        setLayout(new MigLayout("", "[]", "[]"));

        add(m_labelTextToClick);
        add(m_textFieldTextToClick, "wmin 130, wmax 130, hmin 20, hmax 25");
        add(btnInsertVariableForText, "wrap");

        add(m_labelIndex);
        add(m_textFieldIndex, "wmin 130, wmax 130, hmin 20, hmax 25");
        add(btnInsertVariableForIndex, "wrap");

        ComponentUtils.makeWhiteRecurse(this);
    }

    @Override
    public void setReadOnly(boolean isReadonly) {
        m_textFieldTextToClick.setEditable(!isReadonly);
        m_textFieldIndex.setEditable(!isReadonly);
    }

    private void configureInsertVariable(JButton btnInsertVariable, JTextComponent component, final Class<?>... variableType) {
        // Each button gets its own controller bound to its text component, and that controller is
        // reused for every click of that button.
        final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(m_scriptModel);

        // Init Insert Variable
        boolean canBeNumber = true;
        boolean canBeText = true;
        insertVariableController.setDestination(component, canBeText, canBeNumber);

        // Content assist button click
        btnInsertVariable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clicks are ignored while the base class has m_isValueAdjusting set.
                if (m_isValueAdjusting)
                    return;

                insertVariableController.refreshView();
                insertVariableController.showType(variableType);
                insertVariableController.showDialog(btnInsertVariable);
                insertVariableController.dispose();
            }
        });
    }

    private void initListeners() {
        // Document and key listeners both run when a character is typed, so update and save can
        // run twice per keystroke; save compares against the object first and fires a change only
        // when a value really differs.
        m_textFieldTextToClick.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }
        });

        m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateDeviceView();
                save();
            }
        });

        m_textFieldTextToClick.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

        m_textFieldIndex.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                updateDeviceView();
                save();
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }

    private void updateDeviceView() {
        // Skipped while initData is filling the fields, so loading never makes the parent redraw
        // or save its screen.
        if (m_scriptModel.isInitializing(this))
            return;

        m_parent.updateDeviceLayoutView();
        m_parent.saveScreen();
    }

    private void initData() {
        // Brackets the setText calls so that the document events they raise are recognised as
        // loading by save and updateDeviceView.
        m_scriptModel.initializationStarted(this);

        m_textFieldTextToClick.setText(m_waitTextObject.getTextToClick());

        // A positive numeric index such as 2 is shown as "2"; otherwise the stored index string is
        // shown as it is.
        if (m_waitTextObject.getTextIndex() > 0) {
            m_textFieldIndex.setText(m_waitTextObject.getTextIndex() + "");
        }
        else {
            m_textFieldIndex.setText(m_waitTextObject.getTextIndexString());
        }

        m_scriptModel.initializationDone(this);
    }

    protected void save() {
        if (m_scriptModel.isInitializing(this))
            return;

        String indexText = m_textFieldIndex.getText();

        // When the object still holds a positive numeric index, the numeric index is cleared to 0
        // and the field text is stored as the index string, so after this save the index lives
        // only in string form.
        if (m_waitTextObject.getTextIndex() > 0 && !indexText.equals(m_waitTextObject.getTextIndex())) {
            m_waitTextObject.setTextIndex(0);
            m_waitTextObject.setTextIndexString(indexText);
            fireContentChanged(m_model, m_textFieldIndex);
        }
        else if (!indexText.equals(m_waitTextObject.getTextIndexString())) {
            m_waitTextObject.setTextIndex(0);
            m_waitTextObject.setTextIndexString(indexText);
            fireContentChanged(m_model, m_textFieldIndex);
        }

        String textToClick = m_textFieldTextToClick.getText();

        // The text to wait for is compared and saved separately, so one save can fire up to two
        // content-changed events, one per field.
        if (!textToClick.equals(m_waitTextObject.getTextToClick())) {
            m_waitTextObject.setTextToClick(textToClick);
            fireContentChanged(m_model, m_textFieldTextToClick);
        }
    }

    protected int getTextIndex() {
        int textIndex;
        try {
            // The field text is parsed directly, so "3" gives 3, while an empty field or any
            // non-numeric text falls back to 1.
            textIndex = Integer.parseInt(m_textFieldIndex.getText());
        }
        catch (NumberFormatException ex) {
            textIndex = 1;
        }

        return textIndex;
    }

    protected void setTextIndex(String text) {
        m_textFieldIndex.setText(text);
    }

    @Override
    protected void doUpdateViewFromObject(Object sender) {
        initData();
    }

    protected ElementHelper getElementHelper() {
        return m_waitTextObject;
    }

    protected String getFieldTextToClick() {
        return m_textFieldTextToClick.getText();
    }

    protected void setFieldTextToClick(String textToClick) {
        m_textFieldTextToClick.setText(textToClick);
    }

    @Override
    public void cleanup() {
        // Besides the base cleanup, the device layout view passed to the constructor is cleaned up
        // when one was given.
        super.cleanup();

        if (m_viewDeviceLayout != null)
            m_viewDeviceLayout.cleanup();
    }
}
