/*
 * Builds a right-click menu for one script variable and sends each item's click back to the
 * ScriptManager or VariableWrapper it was built with. The constructor creates five items,
 * registers the menu itself as their only listener and groups them with separators.
 * actionPerformed works out which item fired by comparing the event source with the stored items.
 * Delete asks for confirmation first, then runs the removal inside a DataAccess transaction that
 * is committed on success and rolled back on any exception.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.eclipse.osgi.util.NLS;

/**
 * VariableMenu - Variable pop-up menu, sort of context menu.
 */
public class VariableMenu extends JPopupMenu implements ActionListener {
    /**
     * Supplies the main frame, the data access and the cut and copy operations; both fields are
     * set once in the constructor.
     */
    private ScriptManager m_scriptManager;
    private VariableWrapper m_variableWrapper;

    /**
     * Menu Items
     */
    private JMenuItem m_rename          = null;
    private JMenuItem m_cut             = null;
    private JMenuItem m_copy            = null;
    private JMenuItem m_delete          = null;
    private JMenuItem m_properties      = null;

    /**
     * Constructor
     *
     */
    public VariableMenu(ScriptManager script, VariableWrapper variable) {
        super();
        m_scriptManager   = script;
        m_variableWrapper = variable;
        // Rename
        m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME_VARIABLE, new ImageIcon(UIDefines.IMG_RENAME));
        m_rename.addActionListener(this);
        this.add(m_rename);
        this.addSeparator();
        // Cut
        m_cut = new JMenuItem(Messages.MSG_COMPONENT_CUT_VARIABLE, new ImageIcon(UIDefines.IMG_VARIABLE_CUT));
        m_cut.addActionListener(this);
        this.add(m_cut);
        // Copy
        m_copy = new JMenuItem(Messages.MSG_COMPONENT_COPY_VARIABLE, new ImageIcon(UIDefines.IMG_VARIABLE_COPY));
        m_copy.addActionListener(this);
        this.add(m_copy);
        this.addSeparator();
        // Delete
        m_delete = new JMenuItem(Messages.MSG_COMPONENT_DELETE_VARIABLE, new ImageIcon(UIDefines.IMG_VARIABLE_DELETE));
        m_delete.addActionListener(this);
        this.add(m_delete);
        this.addSeparator();
        // Properties
        m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES_6, new ImageIcon(UIDefines.IMG_VARIABLE_PROPS));
        m_properties.addActionListener(this);
        this.add(m_properties);
    }

    /**
     * Action listener
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        // Each branch matches one item created in the constructor; an event from any other source
        // matches no branch and does nothing.
        if (source.equals(m_rename)) {
            m_variableWrapper.renameInTree();
        } else if (source.equals(m_cut)) {
            // Cut and copy act on the manager's current selection, not on m_variableWrapper
            // directly.
            m_scriptManager.cutSelectedObjects();
        } else if (source.equals(m_copy)) {
            m_scriptManager.copySelectedObjects();
        } else if (source.equals(m_properties)) {
            PropertyDialog2 props = new PropertyDialog2(m_scriptManager.getMainFrame(), m_variableWrapper.getVariable(), Messages.MSG_COMPONENT_VARIABLE_PROPERTIES, null, m_variableWrapper.getPropertyPages());
            props.centerInParent();
            props.setVisible(true);
        } else if (source.equals(m_delete)) {
            String msg = NLS.bind(Messages.MSG_COMPONENT_DELETE_VARIABLE_0, m_variableWrapper.getVariable().getName());
            // Nothing is deleted unless the confirmation dialog returns true.
            if (m_scriptManager.getMainFrame().getDialogCommon().deleteMessage(msg)) {
                DataAccess dataAccess = m_scriptManager.getDataAccess();
                try {
                    dataAccess.beginTransaction("Delete Variable");
                    m_variableWrapper.deleteVariable();
                    dataAccess.commit();
                } catch (Exception ex) {
                    // Rollback undoes any partial deletion; the exception is then only logged and
                    // printed, not rethrown.
                    dataAccess.rollback();
                    Log.error("VariableMenu, Error: " + ex);
                    ex.printStackTrace();
                }
            }
        }
    }
}
