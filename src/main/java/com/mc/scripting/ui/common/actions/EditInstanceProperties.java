package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.views.components.dialogs.EditInstancePropertiesDialog;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

import java.awt.event.ActionEvent;

/**
 * Opens a properties dialog for a controller and makes it read-only, with a warning, when a
 * versioned controller cannot be modified.
 */
public class EditInstanceProperties extends VersionedScriptingActionBase
{
	private static final long serialVersionUID = -6846175235707635191L;
	private final ScriptingController<? extends ContainerModel> m_controller;

	/**
	 * Constructs an action for editing the properties of the controller
	 * @param controller The controller to open for editing properties.
	 * @param context The Scripting context.
	 */
	public EditInstanceProperties(
		ScriptingController<? extends ContainerModel> controller, 
		ScriptingContext context)
	{
		this(Messages.MSG_COMPONENT_PROPERTIES_18,controller,context);
	}

	/**
	 * Constructs an action for editing the properties of the controller
	 * @param name The name to use for the action.
	 * @param controller The controller to open for editing properties.
	 * @param context The Scripting context.
	 */
	public EditInstanceProperties(String name,
		ScriptingController<? extends ContainerModel> controller, 
		ScriptingContext context)
	{
		super(context, name);
		
		if(controller == null)
			throw new IllegalArgumentException("No controller specified");
		
		m_controller = controller;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		// The wait cursor appears only if setup takes longer than 50 ms. It is reset after the
		// dialog is shown.
		m_context.getCursorManager().setCursorDelayed(
			UIDefines.s_waitCursor, 50);
		
		final EditInstanceDialog propertiesDialog = createEditDialog(e);

		if(m_controller instanceof VersionedScriptingController<?>)
		{
			VersionedScriptingController<?> versionedController = 
				((VersionedScriptingController<?>)m_controller);
			
			boolean implicitCheckout = 
				versionedController.allowsImplicitVCOperations();
			
			// Only versioned controllers are checked; unversioned controllers always get an
			// editable dialog.
			if(!canModify(versionedController,implicitCheckout))
			{
				// The lock owner is named when known. A lock with no owner, or no lock at all,
				// shows the plain read-only warning.
				if(versionedController.isLocked())
				{
					String lockedBy = versionedController.getLockedBy();
					
					if(lockedBy != null)
					{
						propertiesDialog.setWarning(
							"Locked by " + versionedController.getLockedBy());
					}
					else
					{
						propertiesDialog.setWarning(
							Messages.MSG_COMPONENT_READ_ONLY);
					}
				}
				else
				{
					propertiesDialog.setWarning(Messages.MSG_COMPONENT_READ_ONLY);
				}
				
				propertiesDialog.setReadOnly(true);
			}
		}

		propertiesDialog.showDialog();
		m_context.getCursorManager().resetCusor();

		// The OK/Cancel result is ignored here; subclasses inspect the disposed dialog in
		// handleDialogDisposed.
		propertiesDialog.waitUntilDisposeRequested();
		
		handleDialogDisposed(propertiesDialog);
	}

	/**
	 * Retrieve true if the busy dialog is to be shown during execution of
	 * the action.
	 * @return True if the busy dialog is to be shown during execution of
	 * the action. By default this is false.
	 */
	@Override
	protected boolean isShowBusy()
	{
		return false;
	}
	
	/**
	 * Create the dialog
	 * @param e The ActionEvent
	 * @return The dialog to use for editing the properties.
	 */
	protected EditInstanceDialog createEditDialog(ActionEvent e)
	{
		return new EditInstancePropertiesDialog(m_controller,m_context);
	}
	
	/**
	 * Some handling type of depending upon if OK or Cancel was clicked.
	 * @param propertiesDialog The already disposed dialog.
	 */
	protected void handleDialogDisposed(EditInstanceDialog propertiesDialog)
	{
		return; //no actions
	}
}
