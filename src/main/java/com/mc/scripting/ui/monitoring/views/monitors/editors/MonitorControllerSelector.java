package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A component that allows the user to choose a {@link Controller} within the current project context.
 */
public class MonitorControllerSelector extends JPanel implements ComponentSupportsReadOnly {
    /**
     * Class-version for object serialization
     */
    private static final long serialVersionUID = 7779461366859009410L;
    private final JTextField m_controllerName;
    private final JButton m_clear;
    private final ListenerSupport<ActionListener> m_listeners = new ListenerSupport<ActionListener>("controller selector");
    private Controller m_selectedController;
    private boolean m_isReadOnly;

    /**
     * Creates a new controller selector component
     * 
     * @param filter
     *            the filter for controllers
     * @param title
     *            the title for the popup dialog (may not be null)
     * @param project
     *            the current project (may not be null)
     * @param context
     *            the current scripting context (may not be null)
     */
    public MonitorControllerSelector(ControllerFilter filter, String title, ProjectController project, ScriptingContext context) {
        if (title == null) {
            throw new IllegalArgumentException("No title specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        // One dialog is built here and reused on each browse, so its title and filters are set
        // only once.
        final SelectControllerDialog selectDialog = new SelectControllerDialog(context);
        selectDialog.setTitle(title);
        // Controllers must pass both the project filter and the given filter.
        selectDialog.setFilters(Arrays.<ControllerFilter>asList(new ProjectFilter(project), filter));

        m_controllerName = new JTextField();
        m_controllerName.setEditable(false);
        JButton browseButton = new JButton();
        browseButton.setText("...");
        browseButton.setToolTipText(title);
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The list is refreshed on each browse so that controllers added since the last
                // opening are shown.
                selectDialog.refreshControllers();
                selectDialog.setSelectedController(m_selectedController);
                Controller selection = selectDialog.promptSelection();
                if (selection != null) {
                    setSelected(selection);
                }
                // Listeners are told even when the prompt returns null and the selection does not
                // change.
                fireControllerSelected();
            }
        });

        m_clear = new JButton();
        m_clear.setText("X");
        m_clear.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_8);
        m_clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing also tells the listeners, who then read getSelected() as null.
                m_controllerName.setText("");
                m_selectedController = null;
                fireControllerSelected();
            }
        });

        ComponentUtils.makeWhite(m_controllerName);

        setLayout(new MigLayout("", "[][][]", "0[]0"));
        add(m_controllerName, "wmax 200, wmin 200");
        add(browseButton, "wmax 35");
        // With hidemode 2, setAllowEmpty(false) hides the clear button and frees its space.
        add(m_clear, "wmax 35, hidemode 2");
    }

    /**
     * Adds a controller selection listener
     * 
     * @param listener
     *            the listener
     */
    public void addActionListener(ActionListener listener) {
        m_listeners.addListener(listener);
    }

    /**
     * Sets whether to allow the empty selection
     * 
     * @param allow
     *            whether to allow the empty selection
     */
    public void setAllowEmpty(boolean allow) {
        m_clear.setVisible(allow);
    }
    
    /**
     * Sets the selected controller in the text box
     * 
     * @param selection the selected controller
     */
    public void setSelected(Controller selection) {
        m_controllerName.setEditable(false);
        // A null selection clears the text field.
        m_controllerName.setText((selection != null) ? selection.getName() : null);
        m_selectedController = selection;
    }
    
    /**
     * @return the selected controller
     */    
    public Controller getSelected() {
        return m_selectedController;
    }
    
    /**
     * Sets whether the component should be read only
     * 
     * @param readOnly whether the component should be read only
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
        for (Component child : getComponents()) {
            ComponentUtils.setReadOnly(child, readOnly);
        }
        // The name field stays non-editable even when read-only is turned off, because it changes
        // only through the browse and clear buttons.
        m_controllerName.setEditable(false);
    }
    
    /**
     * @return whether the component is read only
     */    
    public boolean isReadOnly() {
        return m_isReadOnly;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling goes through the component helper rather than the JPanel
        // superclass.
        ComponentUtils.setEnabled(this, enabled);
    }

    protected void fireControllerSelected() {
        m_listeners.fire(new ListenerSupport.FireOp<ActionListener>() {
            @Override
            public void fire(ActionListener listener) {
                // Each listener gets a new event with this selector as its source, id 0 and the
                // command "selected".
                listener.actionPerformed(new ActionEvent(MonitorControllerSelector.this, 0, "selected"));
            }
        });
    }
}
