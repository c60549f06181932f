/*
 * Builds the Edit menu and routes its items: undo and redo go to the frame's data access, while
 * cut, copy, paste and delete go to the control of the currently selected meta script model. The
 * menu registers as a transaction listener on that data access, so after each completed
 * transaction xactCompleteEvent refreshes undo and redo from canUndo and canRedo. Enablement of
 * cut, copy, delete and paste is recomputed by updateStates from the script manager's selection
 * and paste state, at construction, on setCanCutCopy or setCanPaste, and in fireMenuSelected.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.menu;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.model.ElementWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.callback.IDataTransaction;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuEdit extends JMenu implements ActionListener, IDataTransaction {
    private MainFrame m_mainFrame;

    private JMenuItem m_itemUndo;
    private JMenuItem m_itemRedo;
    private JMenuItem m_itemCut;
    private JMenuItem m_itemCopy;
    private JMenuItem m_itemPaste;
    private JMenuItem m_itemDelete;
    private boolean   m_canCutCopy = false;
    private boolean   m_canPaste   = false;

    public MenuEdit(MainFrame mainFrame) {
        super(Messages.MSG_COMPONENT_EDIT);
        setMnemonic('E');

        m_mainFrame = mainFrame;

        m_itemUndo = new JMenuItem(Messages.MSG_COMPONENT_UNDO, new ImageIcon(UIDefines.IMG_EDIT_UNDO));
        m_itemUndo.setMnemonic('U');
        m_itemUndo.addActionListener(this);
        // Only undo gets an accelerator, Ctrl+Z, and the false argument makes it fire on key
        // press; the other items have mnemonics only.
        m_itemUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK, false));
        add(m_itemUndo);

        m_itemRedo = new JMenuItem(Messages.MSG_COMPONENT_REDO, new ImageIcon(UIDefines.IMG_EDIT_REDO));
        m_itemRedo.setMnemonic('R');
        m_itemRedo.addActionListener(this);
        add(m_itemRedo);

        m_itemCut = new JMenuItem(Messages.MSG_COMPONENT_CUT + " Element", new ImageIcon(UIDefines.IMG_EDIT_CUT));
        m_itemCut.setMnemonic('C');
        m_itemCut.addActionListener(this);
        add(m_itemCut);

        m_itemCopy = new JMenuItem(Messages.MSG_COMPONENT_COPY + " Element", new ImageIcon(UIDefines.IMG_EDIT_COPY));
        m_itemCopy.setMnemonic('o');
        m_itemCopy.addActionListener(this);
        add(m_itemCopy);

        m_itemPaste = new JMenuItem(Messages.MSG_COMPONENT_PASTE + " Element", new ImageIcon(UIDefines.IMG_EDIT_PASTE));
        m_itemPaste.setMnemonic('P');
        m_itemPaste.addActionListener(this);
        add(m_itemPaste);

        m_itemDelete = new JMenuItem(Messages.MSG_COMPONENT_DELETE + " Element", new ImageIcon(UIDefines.IMG_EDIT_DELETE));
        m_itemDelete.setMnemonic('D');
        m_itemDelete.addActionListener(this);
        add(m_itemDelete);

        // The undo and redo state is set once before listening, so both items are correct even
        // before the first transaction completes.
        xactCompleteEvent();
        m_mainFrame.getDataAccess().addListener(this);
        updateStates();
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        DataAccess dataAccess = m_mainFrame.getDataAccess();
        // The selected meta script model is looked up on every action, so cut, copy, paste and
        // delete act on the script selected at that moment; when none is selected those four items
        // do nothing, while undo and redo still work.
        MetaScriptModel metaScriptModel = ScriptModelTracker.getSelectedMetaScriptModel();

        // Any exception from these operations is logged and not rethrown, so a failed edit does
        // not propagate out of the Swing listener.
        try {
            if (source.equals(m_itemUndo)) {
                dataAccess.undoOperation();
            }
            else if (source.equals(m_itemRedo)) {
                dataAccess.redoOperation();
            }
            else if (metaScriptModel != null) {
                if (source.equals(m_itemCut)) {
                    metaScriptModel.getMetaControl().cutSelectedObjects();
                }
                else if (source.equals(m_itemCopy)) {
                    metaScriptModel.getMetaControl().copySelectedObjects();
                }
                else if (source.equals(m_itemPaste)) {
                    metaScriptModel.getMetaControl().pasteObjects();
                }
                else if (source.equals(m_itemDelete)) {
                    metaScriptModel.getMetaControl().deleteSelectedCommands();
                }
            }
        }
        catch (Exception ex) {
            Log.error("Unable to perform operation", ex);  //$NON-NLS-1$
        }
    }

    /**
     * A null action means nothing to undo: the label is reset to the plain text and the item is
     * disabled. A non-null action only enables the item and leaves its text unchanged.
     */
    public void setCanUndo(String action) {
        if (action == null) {
            m_itemUndo.setText(Messages.MSG_COMPONENT_UNDO);
            m_itemUndo.setEnabled(false);
        }
        else {
            m_itemUndo.setEnabled(true);
        }
    }

    /**
     * Follows the same rule as setCanUndo, applied to the redo item.
     */
    public void setCanRedo(String action) {
        if (action == null) {
            m_itemRedo.setText(Messages.MSG_COMPONENT_REDO);
            m_itemRedo.setEnabled(false);
        }
        else {
            m_itemRedo.setEnabled(true);
        }
    }

    public void setCanCutCopy(boolean state) {
        m_canCutCopy = state;
        updateStates();
    }

    public void setCanPaste(boolean state) {
        m_canPaste = state;
        updateStates();
    }

    /**
     * Recomputes the clipboard items each time the menu is selected, so they match the selection
     * and paste state at the moment the menu opens.
     */
    protected void fireMenuSelected() {
        updateStates();
    }

    /**
     * Cut, copy and delete are enabled together only when the primary selection is an
     * ElementWrapper, and paste follows canPaste on its own; with no script manager, all four are
     * disabled.
     */
    private void updateStates() {
        ScriptManager scriptManager = ScriptPanelCommons.getInstance().getScriptManager();
        if (scriptManager != null) {
            if (scriptManager.getPrimarySelected() instanceof ElementWrapper) {
                m_itemCut.setEnabled(true);
                m_itemCopy.setEnabled(true);
                m_itemDelete.setEnabled(true);
            }
            else {
                m_itemCut.setEnabled(false);
                m_itemCopy.setEnabled(false);
                m_itemDelete.setEnabled(false);
            }
            if (scriptManager.canPaste()) {
                m_itemPaste.setEnabled(true);
            }
            else {
                m_itemPaste.setEnabled(false);
            }
        }
        else {
            m_itemCut.setEnabled(false);
            m_itemCopy.setEnabled(false);
            m_itemDelete.setEnabled(false);
            m_itemPaste.setEnabled(false);
        }
    }

    /**
     * (non-Javadoc)
     * @see com.mc.obmodel.callback.IDataTransaction#xactCompleteEvent()
     */
    public void xactCompleteEvent() {
        // Called at construction and after each completed transaction; a null from canRedo or
        // canUndo disables the matching item, and any other value enables it.
        setCanRedo(m_mainFrame.getDataAccess().canRedo());
        setCanUndo(m_mainFrame.getDataAccess().canUndo());
    }
}
