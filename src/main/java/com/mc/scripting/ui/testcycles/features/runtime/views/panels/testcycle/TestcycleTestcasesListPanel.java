/*
 * Builds the testcycle side panel: a titled list of testcases, a fixed-height details area for the
 * selected testcase, and a button row with "More" and "Run". Any change of selection goes through
 * handleTestcaseSelected, which refreshes the buttons, swaps in that testcase's details component
 * and keeps the list's selection in step. A run request from the button, a double-click or Enter
 * passes the selected controller to the runtime model. The "More" popup offers marking the
 * testcase not applicable or adding a note, and writes the result back onto that controller.
 * setModel must be called before a run is requested or the popup is opened, since both use m_model
 * without a null check.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcycle;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.actions.AddNote;
import com.mc.scripting.ui.testcycles.features.runtime.actions.MarkNA;
import com.mc.ui.framework.components.buttons.PopupMenuButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class TestcycleTestcasesListPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final TestcycleTestcaseList m_testcaseList;
    private final JPanel m_detailsPanel;
    /**
     * Stays null until setModel; the constructor and selection handling never read it, only run
     * requests and the popup do.
     */
    private TestcycleRuntimeModel m_model;

    private final JButton m_runButton;
    private final JButton m_moreButton;
    
    public TestcycleTestcasesListPanel(String testcycleName, Collection<TestcycleDeviceTestcaseController> testcases) {
        m_testcaseList = new TestcycleTestcaseList(testcases);
        m_detailsPanel = new JPanel(new MigLayout("fill", "5[center]5", "0[]0"));
        m_detailsPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        ComponentUtils.makeWhite(m_detailsPanel);
        m_runButton = new JButton(Messages.MSG_COMPONENT_OPEN_TEST_CASE);
        // Starts disabled with the "select a test case" tooltip; the constructor's last step then
        // sets text, enabled state and tooltip from the first testcase.
        m_runButton.setEnabled(false);
        m_runButton.setToolTipText(Messages.MSG_COMPONENT_SELECT_A_TEST_CASE);
        m_runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleTestcaseRunRequested(m_testcaseList.getSelectedTestcase());
            }
        });
        m_moreButton = new PopupMenuButton(Messages.MSG_COMPONENT_MORE) {
            private static final long serialVersionUID = 1L;
            @Override
            protected JPopupMenu buildPopupMenu() {
                // Builds a fresh menu for whatever is selected at the moment the button asks; the
                // button is disabled when nothing is selected, so the argument is not null then.
                return (TestcycleTestcasesListPanel.this.buildPopupMenu(m_testcaseList.getSelectedTestcase()));
            }            
        };
        m_testcaseList.addSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // This path and the explicit calls both come through handleTestcaseSelected, which
                // calls setSelected with the item already selected; that makes no new selection
                // change, so the loop stops after one round.
                handleTestcaseSelected(m_testcaseList.getSelectedTestcase());
            }
        });
        // A double-click or Enter in the list acts the same as pressing the Run button.
        m_testcaseList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleTestcaseRunRequested(m_testcaseList.getSelectedTestcase());
            }
        });

        JLabel testcasesLabel = new JLabel(testcycleName + " " + Messages.MSG_COMPONENT_TEST_CASES_3.toLowerCase() + ":");        
        ComponentUtils.makeBold(testcasesLabel);
        JLabel detailsLabel = new JLabel("Details:");
        ComponentUtils.makeBold(detailsLabel);

        JPanel buttonPanel = new JPanel(new MigLayout("fillx", "0[]push[]0", "0[]0"));
        ComponentUtils.makeWhite(buttonPanel);
        buttonPanel.add(m_moreButton, "");
        buttonPanel.add(m_runButton, "");
        
        ComponentUtils.makeWhite(this);
        // Columns have 11 pixel margins; the rows are title, list, details and buttons with 5, 7
        // and 11 pixel gaps, and a push gap keeps all spare height at the bottom.
        setLayout(new MigLayout("fill", "11[left]11", "11[]5[]7[]11[]push"));
        add(testcasesLabel, "wrap");
        // The list grows at most to 350 pixels high; the details area is fixed at 250.
        add(m_testcaseList, "wrap, hmax 350, growx");
        add(m_detailsPanel, "height 250!, wrap, growx");
        add(buttonPanel, "wrap, growx");
        
        // Selects the first testcase so the details and buttons start filled; an empty collection
        // passes null, which leaves Run and More disabled and the details empty.
        if (!testcases.isEmpty()) {
            handleTestcaseSelected(testcases.iterator().next());
        }
        else {
            handleTestcaseSelected(null);
        }
    }
    
    public void setModel(TestcycleRuntimeModel model) {
        m_model = model;
    }
    
    private JPopupMenu buildPopupMenu(final TestcycleDeviceTestcaseController selectedTestcase) {
        JPopupMenu menu = new JPopupMenu();
        
        MarkNA.MarkNACallback markNACallback = new MarkNA.MarkNACallback() {
            @Override
            public void markedNA(String note) {
                // The status is set to not applicable before the note from the dialog is stored.
                selectedTestcase.setNewStatus(TestcycleTestcaseStatus.NA);
                selectedTestcase.setNewNote(note);
            }
        };
        menu.add(new MarkNA(markNACallback, m_model.getContext()));
        
        AddNote.AddNoteCallback addNoteCallback = new AddNote.AddNoteCallback() {            
            @Override
            public void noteAdded(String note) {
                selectedTestcase.setNewNote(note);
            }
        };
        // The dialog is opened with the testcase's current note, so an existing note can be
        // edited.
        menu.add(new AddNote(addNoteCallback, selectedTestcase.getNote(), m_model.getContext()));
        
        return (menu);
    }
    
    private void showDetails(TestcycleDeviceTestcaseController testcase) {
        // Clears the previous testcase's details before adding the new one; for null the area just
        // stays empty.
        m_detailsPanel.removeAll();
        if (testcase != null) {
            // A new details component is made on every selection change and wrapped in a
            // borderless scroll pane so long content can scroll inside the fixed 250 pixel area.
            JComponent detailsComponent = testcase.createDetailsComponent();
            JScrollPane detailsWrapper = new JScrollPane(detailsComponent);
            ComponentUtils.removeBorder(detailsWrapper);
            m_detailsPanel.add(detailsWrapper, "grow");
        }
        
        // Re-layout and repaint the panel once the current event has been handled
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invalidate();
                revalidate();
                repaint();
            }
        });
    }

    private void handleTestcaseRunRequested(TestcycleDeviceTestcaseController selectedItem) {
        // Does nothing when no testcase is selected, so a double-click on empty space does not
        // reach the model.
        if (selectedItem != null) {
            m_model.selectTestcase(selectedItem);
        }
    }
    
    private void handleTestcaseSelected(TestcycleDeviceTestcaseController selectedItem) {
        if (selectedItem != null) {
            m_runButton.setEnabled(true);
            m_runButton.setText(Messages.MSG_COMPONENT_RUN_TEST_CASE_2);
            // The tooltip is the message text followed directly by the raw testcase name, not the
            // friendly name shown in the list.
            m_runButton.setToolTipText(Messages.MSG_COMPONENT_RUN_TEST_CASE + selectedItem.getName());
        }
        else {
            m_runButton.setText(Messages.MSG_COMPONENT_RUN_TEST_CASE_2);
            m_runButton.setEnabled(false);
            m_runButton.setToolTipText(Messages.MSG_COMPONENT_SELECT_A_TEST_CASE);
        }
        
        m_moreButton.setEnabled(selectedItem != null);
        showDetails(selectedItem);
        // Runs last so that a selection set in code, such as the first testcase in the
        // constructor, also shows up in the list.
        m_testcaseList.setSelected(selectedItem);
    }
}
