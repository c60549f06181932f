/*
 * Wizard step where the imported project's name and advanced settings are reviewed before import.
 * prepare fills the name field and the advanced panel from the model's current ProjectHelper. Each
 * edit of the name is validated for blankness, the general name rules and conflicts with the
 * customer's existing projects, and the result decides whether the step is complete. applyState
 * writes a new ProjectHelper back to the model, copying the old project ID and the dependent
 * project IDs from the previous parameters. init must run before prepare or applyState, because
 * both read the model it stores.
 */
package com.mc.scripting.ui.common.views.impex;

import com.mc.api.project.helper.ProjectHelper;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.ProjectUtils;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.AdvancedProjectSettingsPanel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.utils.NameValidationUtils;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

public class ImportProjectProjectSettingsPage extends PanelWizardStep {
	
	private static final long serialVersionUID = 1L;
	
	private final ScriptingContext m_context;
	/**
	 * Set by init. It is read by prepare and applyState.
	 */
	private ImportProjectWizardModel m_model;

	private final LimitedTextField m_nameField;
	private final JLabel m_errorLabel;
	private final AdvancedProjectSettingsPanel m_advancedPanel;
	

	public ImportProjectProjectSettingsPage(ScriptingContext context) {
		if (context == null) {
        	throw new IllegalArgumentException("No context specified");
        }
		
    	m_context = context;
    	
    	JLabel nameLabel = new JLabel("Project name:");
    	
    	m_nameField = new LimitedTextField(50);
    	// Every document change revalidates, including the setText done in prepare. Completion
    	// therefore reflects the name loaded from the model as well as the user's edits.
    	m_nameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			
    		@Override
            public void documentChanged(DocumentEvent e) {
                handleDataChanged();
            }
		});
    	
		m_errorLabel = new JLabel();

		Font defaultFont = m_errorLabel.getFont();
        m_errorLabel.setFont(defaultFont.deriveFont(defaultFont.getSize() - 2));
        m_errorLabel.setForeground(EditInstanceDialog.s_errorColor);
		
		m_advancedPanel = new AdvancedProjectSettingsPanel(context);
		
		setName(Messages.MSG_COMPONENT_PROJECT_PROPERTIES);
        setLayout(new MigLayout("fill", 
        		"11[left]11", 
        		"11[]3[]11[]push"));
        
        add(nameLabel, "split");
        add(m_nameField, "gap 5, growx, wrap");
        add(m_errorLabel, "wrap");
        add(m_advancedPanel, "span 2, grow");
	}
	
	/**
	 * If the model holds no parameters yet, the fields are left as they are.
	 */
	public void prepare() {
        super.prepare();
        
        ProjectHelper projectParameters = m_model.getProjectParameters();
        if (projectParameters != null) {
        	m_nameField.setText(projectParameters.getName());
        	m_advancedPanel.setIsManagedByDA(projectParameters.isManagedByDA());
    		m_advancedPanel.setIsShared(projectParameters.isShared());
    		m_advancedPanel.setIsCertificationProgram(projectParameters.isCertificationProgram());
    		m_advancedPanel.setIsEditByUserOnly(projectParameters.isEditByUserOnly());
        }
	}
	
	/**
	 * Both checks throw InvalidStateException instead of writing parameters when the model or its
	 * current parameters are missing.
	 */
	public void applyState() throws InvalidStateException {
        if (m_model == null) {
            throw new InvalidStateException("Model not initialized");
        }
        
        if (m_model.getProjectParameters() == null) {
        	throw new InvalidStateException("Invalid project parameters");
        }
        
        ProjectHelper projectParameters = m_model.getProjectParameters();
    	// A new ProjectHelper replaces the model's parameters. The name and all the advanced-panel
    	// values come from the page, while the old project ID and the dependent project IDs carry
    	// over from the previous parameters.
    	m_model.setProjectParameters(new ProjectHelper(
    			m_nameField.getText(),
				m_advancedPanel.isManagedByDA(),
				m_advancedPanel.isShared(),
				m_advancedPanel.isCertificationProgram(),
				m_advancedPanel.isEditByUserOnly(),
				m_advancedPanel.getEditByUserGroupID(),
				m_advancedPanel.isViewByUserOnly(),
				m_advancedPanel.getViewByUserGroupID(),
				projectParameters.getOldProjectID(),
				projectParameters.getProjectDependentProjectIDs()));
    }
	
	public void init(WizardModel model) {
		super.init(model);

		m_model = (ImportProjectWizardModel) model; 
	}
	
	/**
	 * validateName returns null only when the name passes, so the error label is cleared and the
	 * step is marked complete at exactly that point.
	 */
	private void handleDataChanged() {
       String name = m_nameField.getText();

       String validationError = validateName(name);
       
       m_errorLabel.setText(validationError);

       setComplete(validationError == null);
	}
	
	private String validateName(String name) {
		// Whitespace-only names, such as three spaces, fail here, before the general name rules
		// are checked.
		if (name == null || name.length() < 1 || name.trim().length() < 1) {
			return Messages.MSG_COMPONENT_NO_NAME_SPECIFIED;
		}
		
		// A blank result from the general name rules means no error.
		String validationError = NameValidationUtils.validateName(name);
		if (!StringUtil.isBlank(validationError)) {
			return validationError;
		}
		
        // The name is checked against the customer's existing projects, and any conflict returned
        // rejects it. Because this runs from handleDataChanged, there is one lookup per edit of
        // the name.
        String[] conflicts = ProjectUtils.findConflictingProjects(m_context.getDataAccess().getCustomer(), new String[] { name });

        if ((conflicts != null) && (conflicts.length > 0)) {
            return Messages.MSG_COMPONENT_THIS_NAME_IS_ALREADY_TAKEN;
        }

        return null;
	}
}
