/*
 * Shows a scriptset's stored versions in a read-only table, newest first, and lets the user check
 * out or delete the selected version. initData fetches the scripts, sorts them with this panel's
 * own compare, and fills the rows so that row i always shows m_scriptVersions[i]; the button
 * handlers index the array by the selected row and rely on that. SubTable's selection hook writes
 * m_selectedTableRow and calls tableSelected, which displays the script and decides which actions
 * are enabled. Both actions run inside a DataAccess transaction, then re-fetch and re-sort the
 * versions before touching the table, so the row-to-array mapping holds.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ScriptHistoryProperty
        extends JPanel
        implements IPropertyPage, Comparator {

    /**
     * Layout has to come before data because initData adds rows to m_tableHistory, which jbInit
     * creates. An exception from either step is only logged, so the panel can be left partly
     * built.
     */
    public ScriptHistoryProperty(ScriptWrapper scriptWrapper) {
        m_scriptWrapper = scriptWrapper;
        try {
            jbInit();
            initData();
        }
        catch (Exception e) {
            Log.error(Messages.MSG_COMPONENT_SCRIPTHISTORYPROPERTY_ERROR + e);
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        // Build the table
        Vector headTable = new Vector();
        headTable.addElement(VERSION_TEXT);
        headTable.addElement(DATE_TEXT);
        headTable.addElement(CHECKED_IN_USER_TEXT);
        headTable.addElement(COMMENT_TEXT);
        // The model starts with no rows. The header order here must match VERSION_COL through
        // COMMENT_COL, which the widths, the renderer and the tooltip use as indexes.
        DefaultTableModel tableModel = new DefaultTableModel(new Vector(), headTable);

        m_tableHistory = new SubTable(this, tableModel);
        JScrollPane tableScroll = new JScrollPane(m_tableHistory,
                                                  JScrollPane.
                                                  VERTICAL_SCROLLBAR_ALWAYS,
                                                  JScrollPane.
                                                  HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // XYLayout places each child at fixed pixel positions inside a 400 by 255 area.
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);

        m_labelHistory.setText(Messages.MSG_COMPONENT_SCRIPT_HISTORY);
        m_labelHistory.setHorizontalAlignment(SwingConstants.LEFT);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_SCRIPT_MODIFICATION_HISTORY);
        m_tableHistory.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelCheckout.setText(Messages.MSG_COMPONENT_CHECKOUT_SELECTED_VERSION_LATER_CHANGES_WILL_BE_LOST);
        m_labelRemove.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_VERSION_CANNOT_BE_UNDONE);
        m_btnCheckout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnCheckout_actionPerformed(e);
            }
        });
        m_btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnRemove_actionPerformed(e);
            }
        });
        this.add(m_labelTitle, new XYConstraints(41, 9, -1, -1));
        this.add(m_labelRemove, new XYConstraints(83, 217, -1, -1));
        this.add(m_labelHistory, new XYConstraints(42, 27, 158, -1));
        this.add(tableScroll, new XYConstraints(42, 48, 299, 124));
        this.add(m_btnRemove, new XYConstraints(54, 212, 22, 22));
        this.add(m_btnCheckout, new XYConstraints(54, 182, 22, 22));
        this.add(m_labelCheckout, new XYConstraints(83, 185, -1, -1));
        // The etched border label is added last so it sits behind the other components, because
        // Swing paints children added earlier on top.
        this.add(m_labelBorder, new XYConstraints(26, 17, 349, 226));

        m_tableHistory.getColumnModel().getColumn(VERSION_COL).setPreferredWidth(
        46);
        m_tableHistory.getColumnModel().getColumn(DATE_COL).setPreferredWidth(70);
        m_tableHistory.getColumnModel().getColumn(CHECKED_IN_USER_COL).
                setPreferredWidth(70);
        m_tableHistory.getColumnModel().getColumn(COMMENT_COL).setPreferredWidth(93);
        // Check-in comments may contain line breaks, which a single-line label cell cannot show.
        // This renderer flattens them to spaces for display only and leaves the model value
        // unchanged.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
            	    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
            	JLabel label = (JLabel)super.
                        getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);

                label.setText(label.getText().replace("\n"," "));
                return label;
            }
        };

        m_tableHistory.getColumnModel().getColumn(COMMENT_COL).setCellRenderer(renderer);

    }

    public void cleanup(){}

    public void setPropertyPeer(IPropertyPeer propertyPeer) {;}

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return Messages.MSG_COMPONENT_HISTORY;
    }

    public URL getIconPath() {
        return UIDefines.IMG_SCRIPT;
    }

    /**
     * Fills the table from the scriptset. Existing rows are never cleared, so a second call
     * appends the versions again.
     */
    public void initData() {

        Scriptset scriptset = m_scriptWrapper.getScriptset();

        m_scriptVersions = scriptset.getScripts();
        // compare orders by descending version, so the newest version becomes index 0 and the
        // first row.
        Arrays.sort(m_scriptVersions, this);

        String[][] tableData = new String[m_scriptVersions.length][];

        for (int iVersion = 0; iVersion < m_scriptVersions.length; iVersion++) {
            // The user column falls back to the unknown-user text when no modifying user is set,
            // and otherwise shows "First Last". A null comment becomes an empty string so the
            // renderer and the tooltip, which calls toString on the cell value, always get text.
            String username = Messages.MSG_COMPONENT_UNKNOWN_USER_2;
            Muser user = m_scriptVersions[iVersion].getModifiedByMuser();
            String desc = m_scriptVersions[iVersion].getCheckinDesc();

            if (desc == null) {
                desc = "";
            }

            if (user != null) {
                username = user.getFirstName() + " " + user.getLastName();
            }

            // The two leading spaces only pad the version number inside its cell.
            m_tableHistory.addRow("  " +
                                m_scriptVersions[iVersion].getVersion(),
                                  
                                  m_scriptVersions[iVersion].
                                  getLastModifiedString(),
                                  username, desc);
        }

        // Both actions stay disabled until a row is selected, because only tableSelected turns
        // them on.
        m_labelCheckout.setEnabled(false);
        m_labelRemove.setEnabled(false);
        m_btnCheckout.setEnabled(false);
        m_btnRemove.setEnabled(false);
        m_btnCheckout.setIcon(new ImageIcon(UIDefines.IMG_SCRIPT_CHK_OUT));
        m_btnRemove.setIcon(new ImageIcon(UIDefines.IMG_SCRIPT_DELETE));
    }

    /**
     * JTable that reports its selection changes to the owning panel. Its row helpers change the
     * model directly and are kept in step with m_scriptVersions by the callers.
     */
    public class SubTable
            extends JTable {
        ScriptHistoryProperty parent = null;
        DefaultTableModel m_tableModel;

        public SubTable(ScriptHistoryProperty panel, DefaultTableModel tableModel) {
            super(tableModel);
            m_tableModel = tableModel;
            parent = panel;
            // Only whole rows can be selected. With auto-resize off, the preferred widths set in
            // jbInit are kept and the horizontal scrollbar can appear.
            this.setColumnSelectionAllowed(false);
            this.setCellSelectionEnabled(false);
            this.setRowSelectionAllowed(true);
            this.configureEnclosingScrollPane();
            this.setAutoResizeMode(AUTO_RESIZE_OFF);
            this.setSelectionBackground(Color.BLUE);
            removeEditor();
        }

        /**
         * Overrides JTable's own selection-listener method, so it runs on every selection change.
         * It ignores the event, which lets removeRow pass null. getSelectedRow returns -1 when
         * nothing is selected, and getSelectedScript treats that as no selection.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (parent != null) {
                m_selectedTableRow = this.getSelectedRow();
                parent.tableSelected(m_selectedTableRow);
            }
            this.repaint();
        }

        /**
         * Together with removeEditor in the constructor, this keeps every cell read-only.
         */
        public boolean isCellEditable(int x, int y) {
            return false;
        }

        public void addRow(String col1, String col2, String col3, String col4) {
            Vector rowData = new Vector();

            rowData.addElement(col1);
            rowData.addElement(col2);
            rowData.addElement(col3);
            rowData.addElement(col4);
            m_tableModel.addRow(rowData);
        }

        /**
         * Puts the row at the top, matching index 0 of the descending-sorted version array.
         */
        public void insertRow(String col1, String col2, String col3,
                              String col4) {
            Vector rowData = new Vector();

            rowData.addElement(col1);
            rowData.addElement(col2);
            rowData.addElement(col3);
            rowData.addElement(col4);
            m_tableModel.insertRow(0, rowData);
        }

        /**
         * Overwrites the four columns of the currently selected row, and does nothing when the
         * selection is -1.
         */
        public void updateRow(String col1, String col2, String col3,
                              String col4) {
            if (m_selectedTableRow >= 0) {
                this.setValueAt(col1, m_selectedTableRow, 0);
                this.setValueAt(col2, m_selectedTableRow, 1);
                this.setValueAt(col3, m_selectedTableRow, 2);
                this.setValueAt(col4, m_selectedTableRow, 3);
            }
        }

        /**
         * maxRows is the version count after the deletion. The same index is selected again when
         * it still exists, which is now the next older version; otherwise the last row is
         * selected. Example: four rows with row 3 selected; after the delete maxRows is 3, and 3
         * is not below 3, so row 2 is selected.
         */
        public void removeRow(int maxRows) {
            if (m_selectedTableRow >= 0) {
                int oldSelection = m_selectedTableRow;

                m_tableModel.removeRow(m_selectedTableRow);

                if (oldSelection >= 0 && oldSelection < maxRows) {
                    selectRow(oldSelection);
                }
                else {
                    if (maxRows > 0) {
                        selectRow(maxRows - 1);
                    }
                    else {
                        selectRow(0);
                    }
                }
            }
            // Runs the selection hook once more so m_selectedTableRow and the button states match
            // the new selection.
            valueChanged(null);
        }

        public void selectRow(int iRow) {
            this.setRowSelectionInterval(iRow, iRow);
        }

        /**
         * Shows the full comment of the row under the mouse, with line breaks flattened as in the
         * renderer.
         */
        public String getToolTipText(MouseEvent event) {
            int row = this.rowAtPoint(event.getPoint());
            String comment = this.getModel().getValueAt(row, COMMENT_COL).toString();  
            String tooltip = comment.replace("\n"," ");
            return tooltip;
        }
    }

    /**
     * Works from m_selectedTableRow, which valueChanged sets just before calling here. Delete is
     * offered only for a version other than 0 that is not the scriptset's checked-out script.
     * Checkout is offered whenever the scriptset is not checked out, whatever row is chosen.
     */
    public void tableSelected(int tableIndex) {
        Script selScript = getSelectedScript();
        if (selScript != null) {
            m_scriptWrapper.displayScriptInPanel(selScript);
        }
        if (selScript != null && selScript.getVersion() != 0 &&
        		selScript != m_scriptWrapper.getScriptset().getCheckedOutScript()
        ) {
        	m_btnRemove.setEnabled(true);
        	m_labelRemove.setEnabled(true);
        } else {
        	m_btnRemove.setEnabled(false);
        	m_labelRemove.setEnabled(false);
        }
        
        if(!m_scriptWrapper.getScriptset().getIsCheckedOut()) {
        	m_labelCheckout.setEnabled(true);
        	m_btnCheckout.setEnabled(true);
        } else {
        	m_labelCheckout.setEnabled(false);
        	m_btnCheckout.setEnabled(false);
        }
    }

    /**
     * There is nothing to validate or save, because both actions commit their changes to the data
     * store as soon as they run.
     */
    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    public void saveData() {
    }

    // implement Comparator
    public int compare(Object o1, Object o2) {
        // Subtracts the first version from the second so that the newest sorts first. For versions
        // 3 and 5, compare(3, 5) gives 2, so 5 sorts ahead of 3.
        Script script1 = (Script) o1;
        Script script2 = (Script) o2;

        return script2.getVersion() - script1.getVersion();
    }

    // implement Comparator
    public boolean equals(Object o1) {
        // Returns true for any ScriptHistoryProperty, regardless of identity.
        return o1 instanceof ScriptHistoryProperty;
    }

    /**
     * Makes the selected version the scriptset's latest and checks it out in one transaction. On
     * failure it rolls back and returns before the table is changed.
     */
    void m_btnCheckout_actionPerformed(ActionEvent e) {
        Script selScript = getSelectedScript();

        if (selScript != null) {
            DataAccess dataAccess = selScript.getDataAccess();
            // The user and comment are read from the selected version before checkout, and these
            // are what the new top row shows.
            String username = Messages.MSG_COMPONENT_UNKNOWN_USER_3;
            Muser user = selScript.getModifiedByMuser();

            String desc = selScript.getCheckinDesc();

            if (desc == null) {
                desc = "";
            }

            if (user != null) {
                username = user.getFirstName() + " " + user.getLastName();
            }

            try {
                dataAccess.beginTransaction("checkout script from history");
                m_scriptWrapper.getScriptset().setLatestScript(selScript);
                m_scriptWrapper.getScriptset().setDescription(selScript.
                        getCheckinDesc());
                m_scriptWrapper.updateLatestScript();
                m_scriptWrapper.checkoutScript();
                dataAccess.commit();
            }
            catch (Exception ex) {
                Log.error(ex);
                dataAccess.rollback();
                return;
            }

            // Re-fetched and re-sorted so that index 0 holds the highest version after checkout.
            // The new row is inserted at the top to match, then selected so the selection hook
            // refreshes the buttons.
            m_scriptVersions = m_scriptWrapper.getScriptset().getScripts();
            Arrays.sort(m_scriptVersions, this); 

            m_tableHistory.insertRow("  " + m_scriptVersions[0].getVersion(),
                                     m_scriptVersions[0].getLastModifiedString(),
                                     username, desc);
            m_tableHistory.selectRow(0);
            // The scriptset's description was replaced, so the info pages in the dialog are
            // reloaded.
            refreshDescription();
        }
    }

    /**
     * Deletes the selected version. If it is the scriptset's latest version, the version in the
     * next row becomes latest first and supplies the description; because the array is sorted
     * descending, that is the next older one.
     */
    void m_btnRemove_actionPerformed(ActionEvent e) {
        Script selScript = getSelectedScript();

        if (selScript != null) {
            if (selScript.getVersion() != 0) {
                DataAccess dataAccess = selScript.getDataAccess();

                try {
                    dataAccess.beginTransaction(Messages.MSG_COMPONENT_SCRIPT_HISTORY_2);
                    if (selScript == m_scriptWrapper.getScriptset().
                        getLatestScript()) {
                        m_scriptWrapper.getScriptset().setLatestScript(
                                m_scriptVersions[m_selectedTableRow + 1]);
                        m_scriptWrapper.getScriptset().setDescription(m_scriptVersions[m_selectedTableRow + 1].getCheckinDesc());
                        m_scriptWrapper.updateLatestScript();
                    }
                    // The delete happens before the re-fetch, so getScripts no longer returns the
                    // deleted version and removeRow receives the reduced count.
                    selScript.delete();
                    m_scriptVersions = m_scriptWrapper.getScriptset().
                            getScripts();
                    Arrays.sort(m_scriptVersions, this);
                    m_tableHistory.removeRow(m_scriptVersions.length);
                    dataAccess.commit();
                }
                catch (Exception ex) {
                    dataAccess.rollback();
                    Log.error("ScriptHistoryProperty, Error: " + ex);
                    ex.printStackTrace();
                }
                // Runs after both commit and rollback, so the info pages are reloaded either way.
                refreshDescription();
            }
        }
    }

    /**
     * Reloads each ObjectInfoProperty page of the enclosing PropertyDialog2. When the panel is not
     * inside such a dialog, it does nothing.
     */
    private void refreshDescription(){
        Container container = this.getTopLevelAncestor();
            
            if (container instanceof PropertyDialog2) {
                PropertyDialog2 dialog = (PropertyDialog2) container;
                IPropertyPage[] pages = dialog.getPanels().toArray(new IPropertyPage[0]);
                for (IPropertyPage page: pages){
                    if (page instanceof ObjectInfoProperty){
                        ((ObjectInfoProperty)page).initData();
                    }
                }
            }
    }


    /**
     * Maps the selected row to m_scriptVersions by index. A row of -1, or any row past the end of
     * the array, yields null.
     */
    private Script getSelectedScript() {
        if (m_selectedTableRow >= 0 &&
            m_selectedTableRow < m_scriptVersions.length) {
            return m_scriptVersions[m_selectedTableRow];
        }
        else {
            return null;
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Read-only mode cannot be switched, and every call throws.
     */
    public void setReadOnly(boolean yesNo) {
        throw new UnsupportedOperationException("Operation not supported at this moment!");

    }

    protected ScriptWrapper m_scriptWrapper;
    /**
     * Kept sorted newest first and aligned index for index with the table rows.
     */
    Script[] m_scriptVersions;
    SubTable m_tableHistory;
    /**
     * Written by SubTable.valueChanged. It starts at 0 rather than -1, but the actions stay
     * disabled until a selection is made.
     */
    int m_selectedTableRow = 0;
    /**
     * Column indexes, in the order jbInit adds the headers.
     */
    static final int VERSION_COL = 0;
    static final String VERSION_TEXT = Messages.MSG_COMPONENT_VERSION;
    static final int DATE_COL = 1;
    static final String DATE_TEXT = Messages.MSG_COMPONENT_DATE;
    static final int CHECKED_IN_USER_COL = 2;
    static final String CHECKED_IN_USER_TEXT = Messages.MSG_COMPONENT_USER;
    static final int COMMENT_COL = 3;
    static final String COMMENT_TEXT = Messages.MSG_COMPONENT_COMMENTS_2;
    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelHistory = new JLabel();
    JLabel m_labelBorder = new JLabel();
    JLabel m_labelTitle = new JLabel();
    JButton m_btnCheckout = new JButton();
    JButton m_btnRemove = new JButton();
    JLabel m_labelCheckout = new JLabel();
    JLabel m_labelRemove = new JLabel();
}
