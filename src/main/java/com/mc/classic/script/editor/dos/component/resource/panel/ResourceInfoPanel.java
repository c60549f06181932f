/*
 * Provides a property page for one resource bundle that edits its description and its category.
 * The outer panel adapts the inner pane to the IPropertyPage contract, and its saveData delegates
 * to the pane. The pane writes changes back inside a data-access transaction when the description
 * area permanently loses focus, when the pane is handed a new bundle, or when the page saves. It
 * skips the write when nothing differs from the bundle. The category is picked through a selection
 * dialog and held only in a field until the next save, after which the navigation device tree is
 * reloaded.
 */
package com.mc.classic.script.editor.dos.component.resource.panel;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.resource.dialog.ResourceCategorySelectDialog;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ResourceInfoPanel extends JPanel implements IPropertyPage {

    private ResourceInfoPane m_resourceInfoPane;

    /**
     * The pane is built first and then given the bundle; a null bundle leaves the fields empty and
     * turns every later save into a no-op.
     */
    public ResourceInfoPanel(ResourceBundle resourcebundle) {
        init();
        m_resourceInfoPane.setResourceBundle(resourcebundle);
    }

    private void init() {
        m_resourceInfoPane = new ResourceInfoPane();
        setLayout(new BorderLayout());

        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new BoxLayout(panelCenter, BoxLayout.Y_AXIS));
        panelCenter.add(Box.createVerticalStrut(14));
        panelCenter.add(m_resourceInfoPane);
        panelCenter.add(Box.createVerticalStrut(10));

        add(panelCenter, BorderLayout.CENTER);
    }

    public void cleanup() {}

    public URL getIconPath() {
        return UIDefines.IMG_RESOURCE_PROPERTIES;
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return "Resource Properties";
    }

    public void saveData() {
        m_resourceInfoPane.saveData();
    }

    /**
     * The peer must be a PropertyDialog2 or the cast throws ClassCastException; the page fixes the
     * dialog height at 150.
     */
    public void setPropertyPeer(IPropertyPeer iPropertyPeer) {
        ((PropertyDialog2) iPropertyPeer).setDialogHeight(150);
    }

    /**
     * Always accepts, and the pane's own validateInput likewise always returns true.
     */
    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    public static class ResourceInfoPane extends JPanel implements ActionListener, FocusListener {

        public static final String NONE = "None";
        private ResourceBundle resBundle;
        private JTextArea resourceDescription;
        private JTextField m_categoryText;
        /**
         * Category id written on save: 0 until a bundle is set, then the bundle's id, then
         * whatever the select dialog returns.
         */
        private int m_selectedCategoryID = 0;

        public ResourceInfoPane() {
            init();
        }

        private void init() {
            // The five columns are gap, label, gap, a 120-dlu field column that grows with weight
            // 1, and gap. The nine rows alternate gaps with content, so rows 4 and 6 hold the
            // description and category while rows 2 and 8 stay empty.
            setLayout(new FormLayout(new ColumnSpec[] {FormFactory.RELATED_GAP_COLSPEC,
               FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
               new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(120), 1),
               FormFactory.RELATED_GAP_COLSPEC }, new RowSpec[] {
               FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
               FormFactory.RELATED_GAP_ROWSPEC, new RowSpec("top:25dlu"),
               FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
               FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
               FormFactory.RELATED_GAP_ROWSPEC }));

            JLabel lblResourceDescription = new JLabel();
            lblResourceDescription.setText(Messages.MSG_COMPONENT_RESOURCE_DESCRIPTION);
            add(lblResourceDescription, new CellConstraints(2, 4));
            
            JLabel lblResourceCategory = new JLabel();
            lblResourceCategory.setText(Messages.MSG_COMPONENT_RESOURCE_CATEGORY);
            add(lblResourceCategory, new CellConstraints(2, 6));

            JPanel panel = new JPanel(new BorderLayout());
            resourceDescription = new JTextArea();
            resourceDescription.setWrapStyleWord(true);
            resourceDescription.setLineWrap(true);
            resourceDescription.addFocusListener(this);

            JScrollPane scroll = new JScrollPane(resourceDescription, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Width 0 lets the FILL cell decide the width, while 120 sets the preferred height of
            // the description area.
            scroll.setPreferredSize(new Dimension(0, 120));
            panel.add(scroll, BorderLayout.CENTER);
            add(panel, new CellConstraints(4, 4, CellConstraints.FILL, CellConstraints.FILL));

            JButton selectButton = new JButton(Messages.MSG_COMPONENT_SELECT_5);

            selectButton.setPreferredSize(new Dimension(80, 18));
            // Only the first selection of a confirmed dialog is used, and it must be a
            // ResourceCategoryWrapper. The chosen id is stored but not persisted until saveData
            // runs.
            selectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MainFrame mainFrame = ObjectMother.getInstance().getMainFrame();
                    ResourceCategorySelectDialog selectCategoryDiag = new ResourceCategorySelectDialog(mainFrame, Messages.MSG_COMPONENT_SELECT_CATEGORY, Messages.MSG_COMPONENT_SELECT_6, 1);
                    selectCategoryDiag.setVisible(true);
                    if (selectCategoryDiag.isCancelled() == false) {
                        ResourceCategory resCategory = ((ResourceCategoryWrapper)selectCategoryDiag.getSelections()[0]).getResourceCategory();
                        m_categoryText.setText(resCategory.getCategoryname());
                        m_selectedCategoryID = resCategory.getID();
                    }
                }
            });
            m_categoryText = new JTextField();
            // Read-only, so the category changes only through the select button, which keeps this
            // text and m_selectedCategoryID in step.
            m_categoryText.setEditable(false);
            m_categoryText.setBackground(Color.WHITE);
            m_categoryText.setOpaque(true);
            JPanel catPanel = new JPanel();
            catPanel.setLayout(new BoxLayout(catPanel, BoxLayout.X_AXIS));
            catPanel.add(m_categoryText);
            catPanel.add(Box.createHorizontalStrut(8));
            catPanel.add(selectButton);
            add(catPanel, new CellConstraints(4, 6));
        }

        public boolean validateInput() {
            return true;
        }
        
        /**
         * Nothing happens before a bundle is set.
         */
        private void saveData() {
            if (resBundle != null && validateInput()) {
                DataAccess dataAccess = ObjectMother.getInstance().getMainFrame().getDataAccess();
                try {
                    String bundleString = resBundle.getDescription();
                    // Both sides map null to empty text, so a null description and an empty text
                    // area count as unchanged.
                    if (bundleString == null) bundleString = "";
                    String descInputStr = resourceDescription.getText();
                    if (descInputStr == null) descInputStr = "";
                    // Returning here leaves the method before the tree reload, so an unchanged
                    // bundle costs neither a transaction nor a reload.
                    if (descInputStr.equals(bundleString) && resBundle.getResourceCategoryID()==m_selectedCategoryID) return; // no change
                    dataAccess.beginTransaction("Edit Resource");
                    // The raw text area content is written, not the normalized copy.
                    resBundle.setDescription(resourceDescription.getText());
                    resBundle.setResourceCategoryID(m_selectedCategoryID);
                    dataAccess.commit();
                }
                catch (Exception e) {
                    // Any failure rolls back the whole edit, and the tree reload below still runs
                    // afterwards.
                    dataAccess.rollback();
                    Log.error("ResourcePropertyPage Error: " + e);
                    e.printStackTrace();
                }

                ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().reloadDeviceTree();
            }
        }

        private void setResourceBundle(ResourceBundle resourcebundle) {
            if (resourcebundle != null) {
                // Pending edits are saved to the previous bundle before the fields are
                // overwritten; on the first call resBundle is null, so this does nothing. The new
                // bundle's category must be non-null for the name lookup.
                saveData();
                resBundle = resourcebundle;
                m_selectedCategoryID = resBundle.getResourceCategoryID();
                resourceDescription.setText(resourcebundle.getDescription());
                m_categoryText.setText(resBundle.getResourceCategory().getCategoryname());
            }
        }

        public void actionPerformed(ActionEvent event) {
            saveData();
        }

        public void focusGained(FocusEvent focusEvent) {
        }

        public void focusLost(FocusEvent focusEvent) {
            // Temporary focus loss, such as deactivating the window, does not save; moving focus
            // to another component does.
            if (focusEvent.isTemporary() == false) saveData(); //just check so nothing is done when user use fast switch
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        // Read-only mode cannot be set: any call throws, and isReadOnly always reports false.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
