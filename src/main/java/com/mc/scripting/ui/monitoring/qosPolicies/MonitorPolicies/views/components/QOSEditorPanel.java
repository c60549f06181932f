/*
 * Swing panel that puts a toolbar above a messages area and a QOSEditor, and forwards read-only
 * state, refresh, change listeners and data requests to that editor. The toolbar carries a
 * validate button and a checkout widget whose check-out, undo and check-in actions all act on the
 * same policy controller and report into the shared messages area. On cleanup the panel
 * unregisters itself from its controller when that controller is a monitor or transaction policy
 * controller.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithValidation;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.controllers.QOSMonitorPolicyController;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.controllers.QOSTransactionPolicyController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The panel holding the QOSEditor together with a {@link ActiveToolbar}
 * 
 */
public class QOSEditorPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {

	private static final long serialVersionUID = 1L;

	/**
	 * Any versioned controller is accepted; cleanup picks out monitor and transaction policy
	 * controllers from it.
	 */
	private final VersionedScriptingController<? extends FileModel> monitorPolicyController;
	private final ScriptingContext m_context;
	private final QOSPolicyData m_policyData;
	private final ProjectController m_projectController;
	private final ProjectModel m_projectModel;

	/**
	 * Created in initPanel; the delegating methods below rely on the constructor having run
	 * initPanel.
	 */
	private QOSEditor m_qosEditor;

	/**
	 * C'tor
	 * 
	 * @param projectModel
	 *            {@link ProjectModel}
	 * @param qosPolicyController
	 *            {@link VersionedScriptingController}
	 * @param controller
	 *            Project Controller
	 * @param mp
	 *            {@link QOSPolicyData}
	 * @param context
	 *            {@link ScriptingContext}
	 */
	public QOSEditorPanel(ProjectModel projectModel, VersionedScriptingController<? extends FileModel> qosPolicyController, ProjectController controller, QOSPolicyData mp, ScriptingContext context) {

		m_projectModel = projectModel;
		monitorPolicyController = qosPolicyController;
		m_projectController = controller;
		m_policyData = mp;
		m_context = context;
		// Runs last because initPanel reads every field assigned above; a subclass overriding
		// initPanel would run before its own fields are set.
		initPanel();
	}

	/**
	 * Create the active toolbar and the editor and add both components
	 */
	protected void initPanel() {

		/*
		 * Create active toolbar
		 */
		ActiveToolbar m_toolbar = new ActiveToolbar();
		// One messages area is shared by undo check-out, validation and check-in, and is shown
		// above the editor.
		SliderMessagesHome messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);

		CheckoutWidget checkoutWidget = new CheckoutWidget(monitorPolicyController, m_context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(monitorPolicyController, m_context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(monitorPolicyController, messagesHome, m_context));

		// add the validate action
		ValidateModel validateModel = new ValidateModel(monitorPolicyController.getModel(), m_context);
		// "Name" is the key Swing actions use for their display text, so the button bound to this
		// action reads "Validate".
		validateModel.putValue("Name", "Validate");
		validateModel.setContainer(messagesHome);

		// The check-in action is handed the same validate action, so both work on the same model
		// and messages area.
		checkoutWidget.setCheckInAction(new CheckinInstanceCascadeWithValidation(monitorPolicyController, messagesHome, m_context, validateModel));

		ToolbarButton m_validateButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
		m_validateButton.setAction(validateModel);

		// Two columns with no outer gaps and a push between them place the validate button at the
		// left edge and the checkout widget at the right.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]push[]0", "0[]0"));

		// wmin 90 keeps the validate button at least 90 pixels wide.
		m_toolbar.addToolbarComponent(m_validateButton, "wmin 90");
		m_toolbar.addToolbarComponent(checkoutWidget, "");

		/*
		 * Create editor panel
		 */
		m_qosEditor = new QOSEditor(monitorPolicyController, m_projectModel, m_projectController, m_policyData, m_context);

		JPanel mainPanel = new JPanel(new BorderLayout());

		mainPanel.add(messagesHome, BorderLayout.NORTH);
		mainPanel.add(m_qosEditor, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
	 */
	@Override
	public void cleanup() {

		// A controller of neither type is left as it is.
		if (monitorPolicyController instanceof QOSMonitorPolicyController)
		{
			((QOSMonitorPolicyController) monitorPolicyController).freeEditorPanel(this);
		}
		if (monitorPolicyController instanceof QOSTransactionPolicyController)
		{
			((QOSTransactionPolicyController) monitorPolicyController).freeEditorPanel(this);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.mc.common.util.ComponentSupportsReadOnly#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		m_qosEditor.setReadOnly(readOnly);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mc.common.util.ComponentSupportsReadOnly#isReadOnly()
	 */
	public boolean isReadOnly() {
		return m_qosEditor.isReadOnly();
	}
	
	/**
	 * Refresh QOS Editor panel
	 */
	public void refreshPanel() {
		m_qosEditor.refreshPanel();
	}

	/**
	 * Method add content change listener 
	 * @param contentChangeListener
	 */
	public void addContentChangeListener(ContentChangeListener<QOSPolicyData> contentChangeListener) {
		
		m_qosEditor.addContentChangeListener(contentChangeListener);
	}

	/**
	 * Method to return the QOS data values from the different items on the policy editor
	 * @return the current {@link QOSPolicyData}
	 */
	public QOSPolicyData getQOSPolicyData(){
		// Asks the editor rather than returning m_policyData, so the result reflects whatever the
		// editor holds now.
		return m_qosEditor.getQOSPolicyData();
	}
}
