package com.mc.scripting.ui.common.views.components.pages;

import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.panels.parameters.ScriptParametersListPanel;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.BorderLayout;
import java.util.Collection;

/**
 * Script parameters property page.
 *
 */
public class ParametersPage extends PropertyPage {

	//============================================  VARIABLES   ==============================================//

	/** Serial version UID for this class. */
	private static final long serialVersionUID = 1L;

	/**
	 * Parameters editor
	 */
	protected final ScriptParametersListPanel m_parametesEditor;
	
	/**
	 * Kept in step with the constructor argument; the editor itself gets the value when it is
	 * built.
	 */
	protected boolean showDataSet = false;

	//===========================================  CONSTRUCTORS  =============================================//

	/**
	 * Creates new parameters page.
	 *
	 * @param parameters collection of script parameters.
	 * @param context current scripting UI context.
	 */
	public ParametersPage(Collection<ScriptParameter<?>> parameters, ScriptingContext context, boolean showDataSet) {
		m_parametesEditor = new ScriptParametersListPanel(context, showDataSet);
		m_parametesEditor.setParameters(parameters);

		setLayout(new BorderLayout());
		add(m_parametesEditor, BorderLayout.CENTER);
		this.showDataSet = showDataSet;
	}
	
	public ParametersPage(Collection<ScriptParameter<?>> parameters, ScriptingContext context) {
		// Shows the data set by default.
		this(parameters, context, true);
	}    

	//=========================================  ACCESSIBLE METHODS  =========================================//

	/**
	 * Returns collection of script parameters set
	 * on this parameters page.
	 *
	 * @return collection of script parameters.
	 */
	public Collection<ScriptParameter<?>> getParameters() {
		return m_parametesEditor.getParameters();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPageName(){
        return Messages.MSG_COMPONENT_PARAMETERS_2;
    }

	/**
	 * {@inheritDoc}
	 */
	public String getPageTooltip(){
		return null;
	}

} // End of ParametersPage
