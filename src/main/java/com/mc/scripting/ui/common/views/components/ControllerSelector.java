package com.mc.scripting.ui.common.views.components;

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
 * Controller selector component - For use when selecting a controller via UI.
 */
public class ControllerSelector extends JPanel implements ComponentSupportsReadOnly {

    private static final long serialVersionUID = 7779461366859009410L;

    private final JTextField m_controllerName;
    private final JButton m_clear;

    private final ListenerSupport<ActionListener> m_listeners =
            new ListenerSupport<ActionListener>("controller selector");

    private Controller m_selectedController;
    private boolean m_isReadOnly;

    /**
     * Constructs a new selector of a type of controller.
     *
     * @param filter Filter to apply.
     * @param title Title to use for this controller. Used when selecting a controller to supply a title for the
     *            selection box. Must not be <code>null</code>.
     * @param project Project in which to search for controllers - must not be <code>null</code>.
     * @param context Context with which to operate - must not be <code>null</code>.
     */
    public ControllerSelector(ControllerFilter filter, final String title, ProjectController project,
            ScriptingContext context) {
        if (title == null) {
            throw new IllegalArgumentException("No title specified");
        }

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        final SelectControllerDialog selectDialog = new SelectControllerDialog(context);
        selectDialog.setTitle(title);
        // The dialog shows only controllers that pass both the caller's filter and the project
        // filter.
        selectDialog.setFilters(Arrays.asList(filter, new ProjectFilter(project)));

        m_controllerName = new JTextField();
        // Text is set only through the dialog or setSelected, never typed.
        m_controllerName.setEditable(false); // must be selected from

        JButton browseButton = new JButton();
        browseButton.setText("...");
        browseButton.setToolTipText(title);
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Refreshed on each click because controllers may have been added or removed since
                // the dialog was built.
                selectDialog.refreshControllers(); // may have changed
                selectDialog.setSelectedController(m_selectedController);
                Controller selection = selectDialog.promptSelection();
                // A null result means the dialog was cancelled and the selection is kept, yet
                // listeners are still notified on every browse.
                if (selection != null) {
                    setSelected(selection);
                }
                fireControllerSelected();
            }
        });

        m_clear = new JButton();
        m_clear.setText("X");
        m_clear.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_8);
        m_clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_controllerName.setText(""); //$NON-NLS-1$
                // Clearing always notifies listeners, even when nothing was selected.
                m_selectedController = null;
                fireControllerSelected();
            }
        });

        setLayout(new MigLayout("fillx", "0[]5[]5[]0", "0[]0")); //$NON-NLS-1$ //$NON-NLS-2$

        add(m_controllerName, "growx"); //$NON-NLS-1$
        add(browseButton, "wmax 35"); //$NON-NLS-1$
        // hidemode 2 lets setAllowEmpty(false) hide the clear button without leaving a gap.
        add(m_clear, "wmax 35, hidemode 2"); //$NON-NLS-1$
    }

    /**
     * Adds a listener to this selector. The listener is notified when a controller is selected. This happens when
     * using the 'browse' button or clearing controller using the 'X' button.
     *
     * @param listener Listener to notify when a selection occurs - must not be <code>null</code>
     */
    public void addActionListener(ActionListener listener) {
        m_listeners.addListener(listener);
    }

    /**
     * Used to allow deselecting selected controller.
     *
     * @param allow Whether to allow empty selection by showing the clear button.
     */
    public void setAllowEmpty(boolean allow) {
        m_clear.setVisible(allow);
    }

    /**
     * Sets the selected controller.
     *
     * @param selection Controller to select
     */
    public void setSelected(Controller selection) {
        // must be updated via ui or browse button - force editing off in case opening dialog changes this
        m_controllerName.setEditable(false);
        // A null selection clears the text field.
        m_controllerName.setText(selection != null ? selection.getName() : null);
        m_selectedController = selection;
    }

    /**
     * Returns the selected controller.
     *
     * @return Controller selected or <code>null</code> if nothing selected.
     */
    public Controller getSelected() {
        return m_selectedController;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        m_isReadOnly = readOnly;
        // set all children read only mode
        for (Component child : getComponents()) {
            ComponentUtils.setReadOnly(child, readOnly);
        }
        // force override - otherwise editable text box could become editable
        m_controllerName.setEditable(false);
    }

    public boolean isReadOnly() {
        return m_isReadOnly;
    }

    /**
     * Sets the enabled state of this component.
     *
     * @param enabled Whether enabled or not
     */
    @Override
    public void setEnabled(boolean enabled) {
        ComponentUtils.setEnabled(this, enabled);
    }

    /**
     * Fire selected event.
     */
    protected void fireControllerSelected() {
        m_listeners.fire(new ListenerSupport.FireOp<ActionListener>() {
            @Override
            public void fire(ActionListener listener) {
                listener.actionPerformed(new ActionEvent(ControllerSelector.this, 0, "selected")); //$NON-NLS-1$
            }
        });
    }
}
