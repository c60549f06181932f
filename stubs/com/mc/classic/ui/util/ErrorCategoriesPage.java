// Stand-in for the maker's classic UI library: property page listing the customer's error categories and adding main ones.
package com.mc.classic.ui.util;

import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.util.ErrorCode;
import com.mc.obmodel.CustomerErrorCategory;
import com.mc.obmodel.DataAccess;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows the customer's main error categories, each with its sub-categories, sorted by name; New...
 * adds a main category under the name the user gives.
 */
public class ErrorCategoriesPage extends JPanel implements IPropertyPage {
    private static final long serialVersionUID = 1L;

    /** Orders categories by name, ignoring case. */
    public static final Comparator<CustomerErrorCategory> s_categoryComparator = new Comparator<CustomerErrorCategory>() {
        public int compare(CustomerErrorCategory a, CustomerErrorCategory b) {
            return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        }
    };

    public JButton m_okButton = new JButton("OK");
    private final JButton m_newButton = new JButton("New...");

    private final MainFrame m_mainFrame;
    private final DefaultMutableTreeNode m_root = new DefaultMutableTreeNode("Error Categories");
    private final JTree m_tree = new JTree(new DefaultTreeModel(m_root));
    private boolean m_readOnly;

    public ErrorCategoriesPage(MainFrame mainFrame) {
        super(new BorderLayout());
        m_mainFrame = mainFrame;
        JLabel title = new JLabel("Manage Error Categories");
        title.setFont(title.getFont().deriveFont(java.awt.Font.BOLD, 14f));
        add(title, BorderLayout.NORTH);
        add(new JScrollPane(m_tree), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_newButton);
        buttons.add(m_okButton);
        m_newButton.addActionListener(e -> newCategory());
        add(buttons, BorderLayout.SOUTH);
        initData();
    }

    /** Reloads the tree: each main category (parent ID 0) with its sub-categories, sorted by name. */
    public void initData() {
        m_root.removeAllChildren();
        DataAccess dataAccess = m_mainFrame != null ? m_mainFrame.getDataAccess() : null;
        if (dataAccess != null) {
            CustomerErrorCategory[] all = new ErrorCode(dataAccess).getCustomerErrorCategories();
            List<CustomerErrorCategory> mains = new ArrayList<CustomerErrorCategory>();
            for (CustomerErrorCategory category : all) {
                if (category.getCustomerErrorCategoryID() == 0) {
                    mains.add(category);
                }
            }
            Collections.sort(mains, s_categoryComparator);
            for (CustomerErrorCategory main : mains) {
                DefaultMutableTreeNode mainNode = new DefaultMutableTreeNode(main.getName());
                List<CustomerErrorCategory> subs = new ArrayList<CustomerErrorCategory>();
                for (CustomerErrorCategory category : all) {
                    if (category.getCustomerErrorCategory() == main) {
                        subs.add(category);
                    }
                }
                Collections.sort(subs, s_categoryComparator);
                for (CustomerErrorCategory sub : subs) {
                    mainNode.add(new DefaultMutableTreeNode(sub.getName()));
                }
                m_root.add(mainNode);
            }
        }
        ((DefaultTreeModel) m_tree.getModel()).reload();
        for (int row = 0; row < m_tree.getRowCount(); row++) {
            m_tree.expandRow(row);
        }
    }

    private void newCategory() {
        String name = JOptionPane.showInputDialog(this, "Name of the new error category:");
        if (m_readOnly || name == null || name.trim().isEmpty()) {
            return;
        }
        DataAccess dataAccess = m_mainFrame.getDataAccess();
        dataAccess.beginTransaction("New Error Category");
        new CustomerErrorCategory(dataAccess, dataAccess.getCustomer(), true).setName(name.trim());
        dataAccess.commit();
        initData();
    }

    public void cleanup() {
    }

    public void setPropertyPeer(IPropertyPeer peer) {
    }

    public JPanel getJPanel() {
        return this;
    }

    public URL getIconPath() {
        return UIDefines.IMG_COMMENT16;
    }

    public String getTabName() {
        return "Error Categories";
    }

    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    public void saveData() {
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }
}
