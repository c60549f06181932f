/*
 * Modal dialog that pairs one macro resource bundle, chosen from a navigation tree, with one slot,
 * chosen from a list built from the slot config model. Tree selections arrive through onSelection
 * and list selections through a list listener. Both re-evaluate whether Select is enabled, so it
 * turns on only when a bundle and a slot are picked. Select builds a MacroAndSlot from the bundle
 * ID and the slot's list index; Clear and Cancel only close the dialog. Callers can preselect with
 * setMacroAndSlot, show the dialog, and then read isCleared, isCancelled and
 * getMacroSlotSelection.
 */
package com.mc.classic.script.panel.ui.testsuite.dialog;

import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.NavigationResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.testsuite.model.MacroAndSlot;
import com.mc.classic.ui.components.icon.compound.BoxIcon;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperSelectionListener;
import com.mc.common.Objectvector;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog to select a resource and slot.
 *
 */
public class MacroAndSlotSelectDialog extends DialogBase implements ObjectWrapperSelectionListener
{
    NavigationResourceTree         m_navigationTree;
    ResourceManager                m_resourceManagerForCategory;
    
    JButton                        m_selectButton = new JButton(Messages.MSG_COMPONENT_SELECT_19);
    JButton                        m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_64);
    JButton                        m_clearButton  = new JButton(Messages.MSG_COMPONENT_CLEAR_3);
    /**
     * Holds the latest tree selection from onSelection. It stays null until the tree reports a
     * selection.
     */
    Object[]                       m_selectedObjects;
    /**
     * True only while every tree selection is a resource bundle. Together with a selected slot, it
     * decides whether Select is enabled.
     */
    boolean                        m_validSelections = false;
    /**
     * Starts true, and only the Select button clears it. Cancel, Clear and closing the window all
     * leave the dialog reported as cancelled.
     */
    boolean                        m_cancelled       = true;
    ICommonModel                   m_commonModel;
    JList                          m_slotsList;
    MacroAndSlot                   m_macroAndSlot;
    /**
     * Set only by the Clear button. Because m_cancelled stays true on Clear, this flag is what
     * tells Clear apart from a plain cancel.
     */
    boolean                        m_cleared = false;
    
    
    public MacroAndSlotSelectDialog(ICommonModel commonModel, MainFrame mainframe, String title)
    {
        // make it modal
        super(mainframe, title, true);

        // save general reference
        m_commonModel = commonModel;
        // Because the dialog is modal, a later setVisible(true) blocks the caller until one of the
        // buttons disposes the dialog.
        initialize(mainframe);
    }

    /**
     * Initialize the dialog with a macro chooser tree and a slot chooser.
     * 
     * @param mainFrame
     */
    private void initialize(MainFrame mainFrame)
    {
        setPreferredSize(new Dimension(400, 280));
        setMinimumSize(new Dimension(200, 100));
        
        // setup the resource manager and the navigation tree
        m_resourceManagerForCategory = new ResourceManager(mainFrame, mainFrame.getDataAccess(), null);
        // The tree lists only macro resources.
        m_resourceManagerForCategory.setResourceType(ResourceID.MACRO);
        // must set show is implemented to false to show all resource bundles in this list
        m_resourceManagerForCategory.setShowIsImplemented(false);
        
        // navigation resource tree only supports selection and no drag/drop on this dialog
        m_navigationTree = new NavigationResourceTree(mainFrame, m_resourceManagerForCategory, this, NavigationResourceTree.Type.SELECT_ONLY, false);
        m_navigationTree.setBackground(UIDefines.COLOR_TREE_BACKGROUND);

        // get tree selection model and only allow one to be selected
        TreeSelectionModel model = new DefaultTreeSelectionModel();
        model.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_navigationTree.setSelectionModel(model);
        ((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackground(null);
        ((DefaultTreeCellRenderer)m_navigationTree.getCellRenderer()).setBackgroundNonSelectionColor(null);
        
        // generate tree roots
        m_resourceManagerForCategory.initializeTree();
        // listen for tree selections
        m_resourceManagerForCategory.addSelectionListener(this);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        
        JScrollPane treeScrollPane = new JScrollPane(m_navigationTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        JPanel topPanel    = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        TitledBorder border = BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECT_MACRO);
        border.setTitleColor(Color.BLACK);
        treePanel.setBorder(border);
        treePanel.add(treeScrollPane, BorderLayout.CENTER);
    
        topPanel.add(Box.createHorizontalStrut(5));
        topPanel.add(treePanel);
        topPanel.add(Box.createHorizontalStrut(5));
        
        // The slot list is built once, when the dialog is created. A slot's position in the list
        // equals its index in getSlotModels(), which is the slot number stored in MacroAndSlot.
        SlotConfigModel slotConfigModel = m_commonModel.getSlotConfigModel();
        ArrayList<SlotConfigSlotModel> slotModels = slotConfigModel.getSlotModels();
        
        m_slotsList = new JList<SlotConfigSlotModel>(slotModels.toArray(new SlotConfigSlotModel[0]));
        m_slotsList.setBorder(null);
        m_slotsList.setCellRenderer(new DCSlotModelListCellRenderer());
        m_slotsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Mirrors the check in onSelection. Whichever of the tree or the list changes last, Select
        // is enabled only when both hold a valid choice.
        m_slotsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                m_selectButton.setEnabled(m_slotsList.getSelectedIndex() >= 0 && m_validSelections);
            }
        });
        m_slotsList.setFixedCellWidth(150);
        JScrollPane slotScrollPane = new JScrollPane(m_slotsList);
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.add(slotScrollPane, BorderLayout.CENTER);
        
        TitledBorder titledBorder = BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECT_MACRO_SLOT);
        titledBorder.setTitleColor(Color.BLACK);
        listPanel.setBorder(titledBorder);
        
        topPanel.add(listPanel);
        topPanel.add(Box.createHorizontalStrut(5));
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 10));
        
        // Disabled until both a bundle and a slot are chosen.
        m_selectButton.setEnabled(false);
        
        buttonsPanel.add(m_selectButton);
        buttonsPanel.add(m_clearButton);
        buttonsPanel.add(m_cancelButton);
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
        bottomPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
        bottomPanel.add(buttonsPanel);
        
        contentPane.add(topPanel, BorderLayout.CENTER);
        contentPane.add(bottomPanel, BorderLayout.SOUTH);

        m_selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // we're selecting for real
                m_cancelled = false;
                
                // The cast relies on Select being enabled only when every selected object is a
                // ResourceBundleWrapper.
                ResourceBundle resBundle = ((ResourceBundleWrapper)m_selectedObjects[0]).getResourceBundle();
                
                m_validSelections = true;
                // Example: picking a bundle and the third slot in the list stores that bundle's ID
                // with slot number 2.
                m_macroAndSlot = new MacroAndSlot(resBundle.getID(), m_slotsList.getSelectedIndex());
                
                // dispose() closes the modal dialog, so the caller's setVisible(true) returns and
                // the results can be read.
                dispose();
            }
        });
        
        m_cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        
        m_clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // m_cancelled is left true here, which is why callers must check isCleared first.
                m_cleared = true;
                dispose();
            }
        });

        // The dialog is packed before centering, so it is centered at its final size.
        pack();
        centerInParent();
    }

    public void setMacroAndSlot(MacroAndSlot macroAndSlot)
    {
        // A dummy value means there is nothing to preselect, so both the tree and the list stay
        // empty.
        if (macroAndSlot.isDummy() == false)
        {
            // find resource wrapper and pick it
            if (macroAndSlot.getResourceBundleID() > 0)
            {
                // The bundle is loaded through the script's data access and mapped to its tree
                // wrapper. When no wrapper is found, the tree selection is left as it was.
                ObjectWrapper resBundleWrapper = m_resourceManagerForCategory.getWrapper(macroAndSlot.getResourceBundle(m_commonModel.getScript().getDataAccess()));
                if (resBundleWrapper != null)
                {
                    m_navigationTree.setSelectedNode(resBundleWrapper);
                    // Expands the selected path so the preselected bundle is visible.
                    m_navigationTree.expandPath(m_navigationTree.getSelectionPath());
                }
            }

            int slotIndex = macroAndSlot.getSlotNum();
            // A negative slot number leaves the list unselected. JList ignores an index at or past
            // the end of the list.
            if (slotIndex >= 0)
                m_slotsList.setSelectedIndex(slotIndex);
        }
    }

    public void setVisible(boolean visible)
    {
        // The dialog is recentered on each show, not only once in initialize, in case the parent
        // window moved.
        if (visible)
        {
            centerInParent();
        }
        super.setVisible(visible);
    }

    /**
     * Called by the resource manager whenever the tree selection changes. It stores the selection
     * and recomputes whether Select can be enabled.
     */
    public void onSelection(Objectvector selections)
    {
        m_selectedObjects = selections.values();
        m_validSelections = m_selectedObjects.length > 0;
        
        // An empty selection leaves m_validSelections false, so Select stays disabled.
        for (int i = 0; i < m_selectedObjects.length; i++)
        {
            // Any selected object that is not a resource bundle wrapper makes the whole selection
            // invalid.
            if (!isValidSelection(m_selectedObjects[i]))
            {
                m_validSelections = false;
                break;
            }
        }

        m_selectButton.setEnabled(m_validSelections && m_slotsList.getSelectedIndex() >= 0);
    }
    
    public Object[] getSelections()
    {
        // Returns an empty array instead of non-bundle objects, so the result never holds an
        // invalid selection.
        return m_validSelections ? m_selectedObjects : new Object[0];
    }
    
    public MacroAndSlot getMacroSlotSelection()
    {
        // m_macroAndSlot is assigned only by Select, so this is meaningful once isCancelled() has
        // returned false. Otherwise it falls back to the dummy value when the selection is
        // invalid.
        return m_validSelections ? m_macroAndSlot : MacroAndSlot.DUMMY_MACRO_AND_SLOT;
    }
    
    /**
     * Returns if the user clicked on the clear button.  In order to determine this you should check this before checking isCancelled()
     * @return
     */
    public boolean isCleared()
    {
        return m_cleared;
    }
    
    public boolean isCancelled()
    {
        return m_cancelled;
    }

    private boolean isValidSelection(Object selection)
    {
        return (selection instanceof ResourceBundleWrapper);
    }
    
    /**
     * Shows each slot as its device name, or the "none" message when the slot has no device. Each
     * entry carries a 10x10 box icon in the slot's color.
     */
    public static class DCSlotModelListCellRenderer extends JLabel implements ListCellRenderer
    {
        public DCSlotModelListCellRenderer()
        {
            // JLabel is not opaque by default, so without this the selection background set below
            // would not be painted.
            setOpaque(true);
        }

        @SuppressWarnings("unchecked")
        public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // the value is the slot model being rendered
            SlotConfigSlotModel slotModel = (SlotConfigSlotModel)value;

            LegacyDeviceModel legacyDeviceModel = slotModel.getSlotDeviceModel();
            // Both branches use the same color icon, so a slot keeps its color even when it has no
            // device.
            if (legacyDeviceModel != null)
            {
                setText(legacyDeviceModel.getDeviceName());  
                setIcon(new BoxIcon(10, 10, slotModel.getSlotColorModel().getColor()));
            }
            else
            {
                setText(Messages.MSG_COMPONENT__NONE_5);
                setIcon(new BoxIcon(10, 10, slotModel.getSlotColorModel().getColor()));
            }
            
            // Uses the list's own selection colors so that selected rows look like standard list
            // selection.
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            // The same label instance is returned for every cell. Each call resets its text, icon
            // and colors for the value being drawn.
            return this;
        }
    }
}
