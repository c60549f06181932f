/*
 * Shows a fixed set of device testcases as a single-selection Swing list inside a white scroll
 * panel, one row per controller. Each row is painted by a shared renderer that shows the name and
 * a status dot. A double-click or a released Enter key on the list becomes an action event with
 * command "selected" for the registered action listeners. Selection changes go straight to
 * listeners on the list's own selection model, so callers get two channels: one for moving the
 * selection and one for asking to open the selected item.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcycle;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleAutomatedDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.lists.ListItemPanelBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class TestcycleTestcaseList extends JPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * A single static renderer serves every instance of this list; Swing only asks it to paint, so
     * one reused component is enough.
     */
    private static final ListCellRenderer s_renderer = new TestcaseCellRenderer();
    
    private final JList m_testcaseList;
    /**
     * Action listeners that hear the double-click or Enter request.
     */
    private final ListenerSupport<ActionListener> m_listeners = new ListenerSupport<ActionListener>("testcyle testcase list");
    
    public TestcycleTestcaseList(Collection<TestcycleDeviceTestcaseController> testcases) {
        // An empty collection is allowed and gives an empty list; only null is refused.
        if (testcases == null) throw new IllegalArgumentException("No testcases specified");
        
        DefaultListModel listModel = createListModel(testcases);
        m_testcaseList = new JList(listModel);
        m_testcaseList.setCellRenderer(s_renderer);
        // With single selection, getSelectedValue gives the one chosen controller, or null when
        // nothing is selected.
        m_testcaseList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_testcaseList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    fireTestcaseSelected();
                }
            }
        });
        m_testcaseList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Reacts on key release, so holding Enter down sends only one request.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fireTestcaseSelected();
                }
            }
        });
        JScrollPane listWrapper = new JScrollPane(m_testcaseList);

        setOpaque(true);
        setBackground(Color.white);
        setLayout(new BorderLayout());
        add(listWrapper, BorderLayout.CENTER);
    }
    
    public boolean isItemSelected() {
        return (!m_testcaseList.isSelectionEmpty());
    }
    
    public TestcycleDeviceTestcaseController getSelectedTestcase() {
        // The cast holds because createListModel puts only TestcycleDeviceTestcaseController
        // values in the model.
        return (TestcycleDeviceTestcaseController) m_testcaseList.getSelectedValue();
    }
    
    public void setSelected(TestcycleDeviceTestcaseController item) {
        // The second argument scrolls the list so the item is visible; for null, JList clears the
        // selection.
        m_testcaseList.setSelectedValue(item, true);
    }
    
    public void addSelectionListener(ListSelectionListener listener) {
        m_testcaseList.getSelectionModel().addListSelectionListener(listener);
    }
    
    public void addActionListener(ActionListener listener) {
        m_listeners.addListener(listener);
    }
    
    /**
     * Copies the controllers in the collection's iteration order, so the rows follow that order.
     */
    private DefaultListModel createListModel(Collection<TestcycleDeviceTestcaseController> testcases) {
        DefaultListModel listModel = new DefaultListModel();
        for (TestcycleDeviceTestcaseController testcase : testcases) {
            listModel.addElement(testcase);
        }
        return (listModel);
    }
    
    private void fireTestcaseSelected() {
        // Every registered action listener is called with a new event whose command is "selected";
        // the listeners read the selection themselves.
        m_listeners.fire(new ListenerSupport.FireOp<ActionListener>() {
            @Override
            public void fire(ActionListener listener) {
                listener.actionPerformed(new ActionEvent(this, 0, "selected"));
            }
        });
    }
    
    /**
     * Swing reuses this one component for every row, so each call must set every label property
     * again, or values from the row painted before would remain.
     */
    private static class TestcaseCellRenderer extends ListItemPanelBase implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        /**
         * Manual testcases get a 20 pixel left indent, where automated testcases show the run icon
         * instead.
         */
        private static final Border s_regularStepBorder = BorderFactory.createEmptyBorder(0, 20, 0, 0);
        
        private final JLabel m_status;
        private final JLabel m_name = new JLabel();

        private TestcaseCellRenderer() {
            m_status = new JLabel();
            // The name sits left, a push gap moves the status dot to the right edge, and the cell
            // has a 5 pixel inset.
            setLayout(new MigLayout("fill", "5[]push[]5", "5[]5"));
            add(m_name, "shrink");
            add(m_status, "gapright 10");
        }
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, 
                boolean cellHasFocus) {
            
            if (value instanceof TestcycleDeviceTestcaseController) {
                TestcycleDeviceTestcaseController testcase = (TestcycleDeviceTestcaseController) value;
                // A testcase with reviewer comments gets a marker, so a friendly name "Login" is
                // shown as "Login (*)".
                String suffix = (testcase.hasReviewerComments()) ? " (*)" : "";
                m_name.setText(NameUtils.toUserFriendlyName(testcase.getName()) + suffix);
                if (value instanceof TestcycleAutomatedDeviceTestcaseController) {
                    m_name.setIcon(ScriptingUIDefines.s_runBlack16);
                    m_name.setBorder(null);
                }
                else {
                    m_name.setIcon(null);
                    m_name.setBorder(s_regularStepBorder);
                }
                // Status maps to a dot: in progress is yellow, success green, fail orange, not
                // applicable gray; any other status shows no dot.
                if (testcase.getStatus() == TestcycleTestcaseStatus.IN_PROGRESS) {
                    m_status.setIcon(CommonUIDefines.s_circleYellow14);
                }
                else if (testcase.getStatus() == TestcycleTestcaseStatus.SUCCESS) {
                    m_status.setIcon(CommonUIDefines.s_circleGreen14);
                }
                else if (testcase.getStatus() == TestcycleTestcaseStatus.FAIL) {
                    m_status.setIcon(CommonUIDefines.s_circleOrange14);
                }
                else if (testcase.getStatus() == TestcycleTestcaseStatus.NA) {
                    m_status.setIcon(CommonUIDefines.s_circleGray14);
                }
                else {
                    m_status.setIcon(null);
                }
            }
            else {
                m_name.setText(Messages.MSG_COMPONENT_UNKNOWN_8);
                m_status.setIcon(null);
            }
            
            // Applies the selected look from the base panel, and also passes whether the list is
            // enabled.
            setSelected(isSelected, list.isEnabled());
            return this;
        }
    }
}
