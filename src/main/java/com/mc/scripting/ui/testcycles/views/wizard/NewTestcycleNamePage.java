/*
 * Collects the name and description for a new test cycle and can take test cases and devices from
 * an existing cycle. The constructor gathers the names of the project's existing test cycles once,
 * and every edit of the name field rechecks the name against them. The step stays incomplete while
 * the name is empty or taken. A test cycle picked in the selector is held in a field until
 * applyState copies the name, the description and, if a source was picked, its test cases and
 * devices into the shared model. init must be called before applyState, which throws otherwise.
 */
package com.mc.scripting.ui.testcycles.views.wizard;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.utils.TestcycleRetrievalUtils;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

/**
 * Test cycle creation wizard name page.
 */
public class NewTestcycleNamePage extends PanelWizardStep {

    private static final long serialVersionUID = 1L;

    /**
     * Only test cycle controllers pass this filter, so the source selector lists nothing else.
     */
    private static final ControllerFilter s_testcycleSelector = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            return (controller instanceof TestcycleController);
        }
    };

    private NewTestcycleWizardModel m_model;

    /**
     * Names of the test cycles that existed when the page was built; the set is not refreshed
     * later.
     */
    private Collection<String> m_knownNames;

    private final LimitedTextField m_nameField;
    private final LimitedTextArea m_descriptionField;

    /**
     * Null means the cycle is created from scratch; otherwise applyState copies this cycle's test
     * cases and devices.
     */
    private TestcycleController m_existingTestcycle = null;

    public NewTestcycleNamePage(ProjectController project, final ScriptingContext context) {
        JLabel nameLabel = new JLabel(Messages.MSG_COMPONENT_NAME_13 + ":");
        m_nameField = new LimitedTextField(50);
        // Each change to the name text reruns validation and updates the step's completion.
        m_nameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                handleDataChanged();
            }
        });
        
        m_knownNames = new HashSet<>();
        for (TestcycleController existingTestcycle : TestcycleRetrievalUtils.retrieveProjectTestcycles(project)) {
            m_knownNames.add(existingTestcycle.getName());
        }

        JLabel descriptionLabel = new JLabel(Messages.MSG_COMPONENT_DESCRIPTION_12 + ":");
        m_descriptionField = new LimitedTextArea(1500);
        JScrollPane descriptionWrapper = new JScrollPane(m_descriptionField);
        
        final ControllerSelector testcycleSelector = new ControllerSelector(s_testcycleSelector, "Select Test cycle", project, context);
        final JRadioButton newTestcycle = new JRadioButton("Create new test cycle");
        newTestcycle.setSelected(true);
        newTestcycle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selector is enabled only while deriving is chosen, and choosing "create new"
                // also forgets any earlier pick, so applyState will not copy from it.
                testcycleSelector.setEnabled(!newTestcycle.isSelected());
                if (newTestcycle.isSelected()) {
                    m_existingTestcycle = null;
                }
            }
        });
        
        final JRadioButton useExistingTestcycle = new JRadioButton("Derive from existing test cycle");
        useExistingTestcycle.setSelected(false);
        useExistingTestcycle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                testcycleSelector.setEnabled(useExistingTestcycle.isSelected());
            }
        });
        
        testcycleSelector.setEnabled(false);
        useExistingTestcycle.setEnabled(false);
        
        // Grouping makes the two radio buttons mutually exclusive.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(newTestcycle);
        buttonGroup.add(useExistingTestcycle);
        
        testcycleSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each pick in the selector replaces the remembered source cycle.
                handleExistingTestcycleSelected(testcycleSelector.getSelected());
            }
        });
        
        JLabel existingTestcycleLabel = new JLabel("Source:");
        
        setName(Messages.MSG_COMPONENT_TEST_CYCLE_NAME);
        setSummary(Messages.MSG_COMPONENT_ENTER_NAME_AND_DESCRIPTION_OF_THE_NEW_TESTCYCLE);

        // Labels sit in a right-aligned 100-pixel column and inputs in the left-aligned second
        // column.
        setLayout(new MigLayout("fill", "11[100, right]5[left]", "11[]11[]11[]7[]7[]push"));
        add(nameLabel, "shrink");
        add(m_nameField, "growx, wrap");

        add(descriptionLabel, "shrink");
        add(descriptionWrapper, "growx, hmin 150, hmax 330, wrap");
        
        add(existingTestcycleLabel, "shrink");
        add(newTestcycle, "wrap");
        // "skip" leaves the label column empty, so the second radio button and the selector line
        // up under the first option, with the selector indented by 18.
        add(useExistingTestcycle, "skip, wrap");
        add(testcycleSelector, "skip, gap 18, growx, wrap");
    }

    @Override
    public void applyState() throws InvalidStateException {
        // Without init there is no model to write to, so the wizard is told the state is invalid.
        if (m_model == null) {
            throw new InvalidStateException("Model not initialized");
        }
        
        // The name is stored as typed, untrimmed, even though the duplicate check compares the
        // trimmed text.
        m_model.setName(m_nameField.getText());
        m_model.setDescription(m_descriptionField.getText());
        
        // Only when a source was picked are test cases and devices overwritten; the later pages'
        // prepare then shows them.
        if (m_existingTestcycle != null) {
            m_model.setTestcases(m_existingTestcycle.getTestcases());
            m_model.setDevices(m_existingTestcycle.getDevices());
        }
    }

    @Override
    public void init(WizardModel model) {
        super.init(model);
        m_model = (NewTestcycleWizardModel)model;
    }

    // ------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------
    private void handleExistingTestcycleSelected(Controller selected) {
        // Any other value, including null, clears the source, so a failed pick never leaves a
        // stale cycle behind.
        if (selected instanceof TestcycleController) {
            m_existingTestcycle = (TestcycleController)selected;
        } else {
            m_existingTestcycle = null;
        }
    }
    
    /**
     * Updates the completion status based on the contents of the name field.
     */
    private void handleDataChanged() {
        String name = m_nameField.getText();
        String validationError = validateName(name);

        // The step is complete exactly when validateName finds no error.
        setComplete(validationError == null);
    }

    /**
     * Returns an error message, or null when the name is acceptable. For example, with an existing
     * cycle named "Alpha", the text " Alpha " is rejected because it is trimmed before the lookup.
     */
    private String validateName(String name) {
        if (name == null || name.length() < 1) {
            return Messages.MSG_COMPONENT_NO_NAME_SPECIFIED;
        }

        if (m_knownNames.contains(name.trim())) {
            return Messages.MSG_COMPONENT_THIS_NAME_IS_ALREADY_TAKEN;
        }

        return null;
    }
}
