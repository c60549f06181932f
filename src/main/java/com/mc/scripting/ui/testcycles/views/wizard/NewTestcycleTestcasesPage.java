/*
 * Builds the ordered list of test cases for a new test cycle by moving controllers between a tree
 * of the project's test cases and a list of chosen ones. m_selectedTestcases is the source of
 * truth. Add, remove and move operations change it, then handleDataChanged pushes it to the shared
 * model and sets completion. refreshPanels then rebuilds the list from it and moves each project
 * test case out of or back into the tree. prepare reloads the model's test cases, so a source
 * cycle picked on the name page appears here. init must run before prepare or any edit, because
 * handleDataChanged uses the model.
 */
package com.mc.scripting.ui.testcycles.views.wizard;

import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.views.components.trees.ControllerTree;
import com.mc.scripting.ui.common.views.components.trees.TreeEventListener;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

/**
 * Test case selector step in test cycle creation wizard.
 */
@SuppressWarnings("rawtypes")
public class NewTestcycleTestcasesPage extends PanelWizardStep {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps only scripting controllers whose model is a TestcaseContainer; any other controller is
     * excluded. refreshPanels uses it to list the project's test cases.
     */
    private static final ControllerFilter s_testcaseFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            if (controller instanceof ScriptingController) {
                return (((ScriptingController)controller).getModel() instanceof TestcaseContainer);
            }
            return false;
        }
    };

    private final ProjectController m_project;

    private NewTestcycleWizardModel m_model;

    /**
     * Shows the contents of m_selectedTestcases; it is rebuilt by refreshPanels rather than edited
     * directly.
     */
    private final JList m_selectedTestcasesList;
    private final ControllerTree m_allTestcases;

    /**
     * The list order is the test case order handed to the model, and the move buttons change it.
     */
    private final List<ScriptingController<? extends TestcaseContainer>> m_selectedTestcases = new ArrayList<ScriptingController<? extends TestcaseContainer>>();

    public NewTestcycleTestcasesPage(ProjectController project, ScriptingContext context) {
        m_project = project;

        JLabel availableLabel = new JLabel(Messages.MSG_COMPONENT_PROJECT_TEST_CASES + ":");
        m_allTestcases = new ControllerTree(context.getMainFrame());
        m_allTestcases.setExpandsSelectedPaths(true);
        m_allTestcases.setExpandEnabled(true);
        
        // A DefaultListModel is required because refreshPanels casts the list model to it.
        m_selectedTestcasesList = new JList(new DefaultListModel());
        m_selectedTestcasesList.setCellRenderer(new TestcaseModelRenderer());

        JLabel selectedLabel = new JLabel(Messages.MSG_COMPONENT_SELECTED_TEST_CASES + ":");
        
        final JButton addToSelectionButton = new JButton(Messages.MSG_COMPONENT_ADD_10 + " >");
        addToSelectionButton.setToolTipText(Messages.MSG_COMPONENT_ADD_SELECTED_DEVICES_TO_THE_TESTCYCLE);
        addToSelectionButton.setEnabled(false);
        addToSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every controller currently selected in the tree is added in one step.
                addTestcaseToSelection(m_allTestcases.getSelectedControllers());
            }
        });

        final JButton removeFromSelectionButton = new JButton("< " + Messages.MSG_COMPONENT_REMOVE_7);
        removeFromSelectionButton.setToolTipText(Messages.MSG_COMPONENT_REMOVE_SELECTED_DEVICES_FROM_THE_TESTCYCLE);
        removeFromSelectionButton.setEnabled(false);
        removeFromSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The list holds controllers, so the selected values can be removed from
                // m_selectedTestcases directly.
                removeTestcasesFromSelection(m_selectedTestcasesList.getSelectedValues());
            }
        });

        final JButton moveUp = new FlatButton(ScriptingUIDefines.s_collapseUpIcon16);
        moveUp.setToolTipText(Messages.MSG_COMPONENT_MOVE_TEST_CASE_UP);
        moveUp.setEnabled(false);
        moveUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Moves act on the first selected entry only.
                moveTestcaseUp((ScriptingController<? extends TestcaseContainer>)m_selectedTestcasesList.getSelectedValue());
            }
        });

        final JButton moveDown = new FlatButton(ScriptingUIDefines.s_collapseDownIcon16);
        moveDown.setToolTipText(Messages.MSG_COMPONENT_MOVE_TEST_CASE_DOWN);
        moveDown.setEnabled(false);
        moveDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                moveTestcaseDown((ScriptingController<? extends TestcaseContainer>)m_selectedTestcasesList.getSelectedValue());
            }
        });

        m_allTestcases.setTreeEventListener(new TreeEventListener() {
            @Override
            public void selectionRequest() {
                // Adds the tree selection only when a controller is actually selected, so a
                // request with nothing selected does nothing.
                Controller selected = m_allTestcases.getSelectedController();
                if (selected != null) {
                    addTestcaseToSelection(m_allTestcases.getSelectedControllers());
                }
            }

            @Override
            public void focusChange() {
                // The add button is enabled while the tree has a selected node.
                boolean somethingSelected = (m_allTestcases.getLastSelectedPathComponent() != null);
                addToSelectionButton.setEnabled(somethingSelected);
            }
        });

        m_selectedTestcasesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Remove and both move buttons are enabled only while a list entry is selected.
                boolean somethingSelected = (m_selectedTestcasesList.getSelectedValue() != null);
                removeFromSelectionButton.setEnabled(somethingSelected);
                moveUp.setEnabled(somethingSelected);
                moveDown.setEnabled(somethingSelected);
            }
        });

        JScrollPane allTestcasesWrapper = new JScrollPane(m_allTestcases);
        ComponentUtils.removeBorder(allTestcasesWrapper);
        
        JScrollPane selectedTestcasesWrapper = new JScrollPane(m_selectedTestcasesList);
        ComponentUtils.removeBorder(selectedTestcasesWrapper);

        JPanel leftPanel = new JPanel(new MigLayout("fill", "0[]0", "2[]0"));
        ComponentUtils.makeWhite(leftPanel);
        leftPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        leftPanel.add(allTestcasesWrapper, "gap 10, grow, wrap");

        JPanel centerPanel = new JPanel(new MigLayout("fill", "0[center]0", "push[]7[]push"));
        centerPanel.add(addToSelectionButton, "wmin 100, wrap ");
        centerPanel.add(removeFromSelectionButton, "wmin 100");

        JToolBar upDownBar = new JToolBar();
        upDownBar.setLayout(new MigLayout("fill", "push[]5[]5", "1[]1"));
        upDownBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        upDownBar.setFloatable(false);
        upDownBar.add(moveUp);
        upDownBar.add(moveDown);

        JPanel rightPanel = new JPanel(new MigLayout("fill", "0[]0", "2[]5[]0"));
        ComponentUtils.makeWhite(rightPanel);
        rightPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        rightPanel.add(selectedTestcasesWrapper, "grow, wrap");
        rightPanel.add(upDownBar, "wrap, growx");

        setLayout(new MigLayout("fill", "11[]11[]11[]11", "11[]5[]11"));
        add(availableLabel, "");
        add(selectedLabel, "skip, wrap");

        // Tree and list each take 45% of the width, with the add and remove buttons in the 10%
        // between them.
        add(leftPanel, "width 45%, growy");
        add(centerPanel, "width 10%");
        add(rightPanel, "width 45%, growy");

        setName(Messages.MSG_COMPONENT_TEST_CASES_2);
        setSummary(Messages.MSG_COMPONENT_SELECT_TESTCYCLE_TEST_CASES);
        
        // Fills the tree with all the project's test cases; the chosen list is still empty at this
        // point.
        refreshPanels();
    }

    @Override
    public void prepare() {
        // The model may hold test cases copied from a source cycle, or the result of an earlier
        // visit to this step.
        setTestcases(m_model.getTestcases());
        handleDataChanged();
    }

    @Override
    public void init(WizardModel model) {
        super.init(model);
        m_model = (NewTestcycleWizardModel)model;
    }

    private void setTestcases(List<ScriptingController<? extends TestcaseContainer>> testcases) {
        // On null or empty input the selection is only cleared, and neither the model nor the
        // panels are updated here; prepare calls handleDataChanged right after.
        m_selectedTestcases.clear();
        if (testcases != null && !testcases.isEmpty()) {
            for (ScriptingController<? extends TestcaseContainer> testcase : testcases) {
                m_selectedTestcases.add(testcase);
            }

            handleDataChanged();
            refreshPanels();
        }
    }

    protected void addTestcaseToSelection(Collection<Controller> testcaseControllers) {
        List<ScriptingController<? extends TestcaseContainer>> controllersToAdd = new ArrayList<ScriptingController<? extends TestcaseContainer>>();
        // Entries that are not scripting controllers are skipped; the rest are cast without
        // checking their model type.
        for (Controller controller : testcaseControllers) {
            if (controller instanceof ScriptingController) {
                controllersToAdd.add((ScriptingController<? extends TestcaseContainer>)controller);
            }
        }
        
        // New entries are sorted with ControllerComparator and appended after the existing ones,
        // so the order the user already set is kept. For example, with [A] chosen and C and B
        // added, the result is A followed by B and C in the comparator's order.
        Collections.sort(controllersToAdd, new ControllerComparator());
        m_selectedTestcases.addAll(controllersToAdd);

        handleDataChanged();
        refreshPanels();
    }

    protected void removeTestcasesFromSelection(Object[] testcaseModels) {
        for (Object testcaseModel : testcaseModels) {
            // List.remove(Object) drops the first equal entry and ignores objects that are not in
            // the list.
            m_selectedTestcases.remove(testcaseModel);
        }

        handleDataChanged();
        refreshPanels();
    }

    protected void moveTestcaseUp(ScriptingController<? extends TestcaseContainer> testcase) {
        // indexOf gives -1 for a null or missing entry, which the index check below rejects. For
        // example, with three entries, index 0 does nothing and index 2 swaps with index 1.
        int index = m_selectedTestcases.indexOf(testcase);

        if (m_selectedTestcases.size() > 1 && index >= 1) {
            swapTestcases(index, index - 1);

            handleDataChanged();
            refreshPanels();
        }
    }

    protected void moveTestcaseDown(ScriptingController<? extends TestcaseContainer> testcase) {
        int index = m_selectedTestcases.indexOf(testcase);

        // The index must lie between 0 and size - 2. With three entries, the last one at index 2
        // stays put, and index 1 swaps with index 2.
        if (m_selectedTestcases.size() > 1 && index >= 0 && index < m_selectedTestcases.size() - 1) {
            swapTestcases(index, index + 1);

            handleDataChanged();
            refreshPanels();
        }
    }

    private void swapTestcases(int one, int two) {
        ScriptingController<? extends TestcaseContainer> testcaseOne = m_selectedTestcases.get(one);
        ScriptingController<? extends TestcaseContainer> testcaseTwo = m_selectedTestcases.get(two);

        // The two positions exchange entries; the callers have already checked that both indices
        // are valid.
        m_selectedTestcases.set(one, testcaseTwo);
        m_selectedTestcases.set(two, testcaseOne);
    }

    private void refreshPanels() {
        // The current list selection is remembered before the rebuild and restored afterwards, so
        // an entry that was just moved stays selected and is scrolled into view.
        ScriptingController<? extends TestcaseContainer> selected = (ScriptingController<? extends TestcaseContainer>)m_selectedTestcasesList.getSelectedValue();
        
        DefaultListModel listModel = (DefaultListModel)m_selectedTestcasesList.getModel();
        listModel.clear();
        
        for (ScriptingController<? extends TestcaseContainer> selectedTestcase : m_selectedTestcases) {
            listModel.addElement(selectedTestcase);
        }
        
        m_selectedTestcasesList.setSelectedValue(selected, true);

        // Each project test case is taken out of the tree if it is chosen and otherwise added at
        // its relative path, so removed entries reappear in the tree.
        for (ScriptingController<?> controller : m_project.retrieveControllers(s_testcaseFilter)) {
            if (m_selectedTestcases.contains(controller)) {
                m_allTestcases.removeController(controller);
            } else  {
                m_allTestcases.addController(controller, controller.getRelativePath(), controller.getPathElementsIndex());
            }
        }
    }

    private void handleDataChanged() {
        // At least one test case is needed to finish this step.
        setComplete(!m_selectedTestcases.isEmpty());
        // The selection is passed through CollectionUtils.copySyncronous before it is stored in
        // the model.
        m_model.setTestcases(CollectionUtils.<ScriptingController<? extends TestcaseContainer>>copySyncronous(m_selectedTestcases));
    }

    /**
     * Shows each controller with its 16-pixel icon, its name and a left indent; values that are
     * not controllers keep the default rendering.
     */
    private static class TestcaseModelRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call applies the selection colours and focus state before the icon
            // and text are overridden.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            if (value instanceof ScriptingController) {
                ScriptingController<? extends TestcaseContainer> testcase = (ScriptingController<? extends TestcaseContainer>)value;
                setIcon(testcase.getIcon().getIcon16());
                setText(testcase.getName());
                setBorder(BorderFactory.createEmptyBorder(3, 15, 3, 5));
            }
            return this;
        }
    }
}
