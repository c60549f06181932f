package com.mc.scripting.ui.common.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.views.project.dialogs.EditProjectPropertiesDialog;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialogListener;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;

/**
 * Opens the project properties dialog on a chosen page and saves accepted changes with an implicit
 * checkout. The dialog is read-only when the project is not writable.
 */
public class EditProjectProperties extends VersionedScriptingActionBase
{
	private static final long serialVersionUID = -6846175235707635191L;
	private final ProjectController m_project;
	private final ProjectPropertyPage m_page;
	private final boolean m_showFirstTimeMessage;

	public enum ProjectPropertyPage
	{
		OVERVIEW, DEVICES, ERROR_TYPES
	}

	/**
	 * Constructs an action for editing the properties of the project
	 * @param project The project controller to open for editing properties.
	 * @param context The Scripting context.
	 */
	public EditProjectProperties(ProjectController project, ScriptingContext context)
	{
		this(project, ProjectPropertyPage.OVERVIEW, false, context);
	}

	/**
	 * Constructs an action for editing the properties of the project
	 * @param project The project controller to open for editing properties.
	 * @param page The page to select first.
	 * @param context The Scripting context.
	 */
	public EditProjectProperties(ProjectController project, ProjectPropertyPage page,
			ScriptingContext context)
	{
		this(project, page, false, context);
	}

	/**
	 * Constructs an action for editing the properties of the project
	 * @param project The project controller to open for editing properties.
	 * @param page The page to select first.
	 * @param showFirstTimeMessage If true, show the message to let users know they can edit the project.
	 * @param context The Scripting context.
	 */
	public EditProjectProperties(ProjectController project, ProjectPropertyPage page,
			boolean showFirstTimeMessage, ScriptingContext context)
	{
		super(context, Messages.MSG_COMPONENT_PROPERTIES_19);
		m_project = project;
		m_page = page;
		m_showFirstTimeMessage = showFirstTimeMessage;
	}

	@Override
	public void execute(ActionEvent e) throws Exception
	{
		m_context.getCursorManager().setCursorDelayed(UIDefines.s_waitCursor, 50);

		final EditInstanceDialog propertiesDialog = createEditDialog(e);

		// A locked project gets the checked-out-by-another-user warning, and any other
		// non-writable project gets the read-only one.
		if(!this.m_project.getModel().getVersioning().isProjectWritable())
		{
			if (this.m_project.getModel().getVersioning().isLocked())
			{
				propertiesDialog.setWarning(Messages.MSG_COMPONENT_THIS_FILE_IS_CHECKED_OUT_BY_OTHER_USER);
			}
			else
			{
				propertiesDialog.setWarning(Messages.MSG_COMPONENT_READ_ONLY);
			}

			propertiesDialog.setReadOnly(true);
		}

		if(m_showFirstTimeMessage)
			propertiesDialog.addMessage(createFirstTimeMessage());

		propertiesDialog.showDialog();
		m_context.getCursorManager().resetCusor();

		// Registered after showDialog, so OK is checked with the dialog's own validateData; the
		// dialog must be an EditProjectPropertiesDialog.
		EditInstanceDialogListener okValidate = new EditInstanceDialogListener()
		{
			@Override
			public boolean validateData()
			{
				return ((EditProjectPropertiesDialog)propertiesDialog).validateData();
			}
		};
		propertiesDialog.addListener(okValidate);

		propertiesDialog.waitUntilDisposeRequested();

		handleDialogDisposed(propertiesDialog);
	}

	private UIMessage createFirstTimeMessage()
	{
		return new RegularMessage("New project has been created successfully. You can now configure the project", RegularMessage.Type.SUCCESS, m_context);
	}

	/**
	 * Create the dialog
	 * @param e The ActionEvent
	 * @return The dialog to use for editing the properties.
	 */
	protected EditInstanceDialog createEditDialog(ActionEvent e)
	{
		final EditProjectPropertiesDialog editProjectDialog = new EditProjectPropertiesDialog(m_project, m_context.getMainFrame(), m_context);

		// A null page or OVERVIEW leaves the dialog on its default page. Switching pages is posted
		// to the UI thread.
		if(m_page != null && m_page != ProjectPropertyPage.OVERVIEW)
		{
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(m_page == ProjectPropertyPage.DEVICES)
						editProjectDialog.openDevicesPage();
					else
					if(m_page == ProjectPropertyPage.ERROR_TYPES)
						editProjectDialog.openErrorTypesPage();
				}
			});
		}

		return editProjectDialog;
	}

	/**
	 * Some handling type of depending upon if OK or Cancel was clicked.
	 * @param dialog The already disposed dialog.
	 */
	protected void handleDialogDisposed(EditInstanceDialog dialog)
	{
		// This cast assumes createEditDialog still returns an EditProjectPropertiesDialog; an
		// override returning another type fails here.
		final EditProjectPropertiesDialog editProjectDialog = (EditProjectPropertiesDialog)dialog;

		if(dialog.isOkClicked())
		{
			FileOperation fileOperation =
				m_project.getModel().getFileSystem().createFileOperation("save project properties");
			DataOperation dataOperation =
				m_context.getDataManager().createDataOperation("save project properties");

			// The dialog fills both operations with its changes; they are then run together with
			// an implicit checkout of the project.
			editProjectDialog.populateOpertaions(dataOperation, fileOperation);

			executeWithImplicitCheckout(
				m_project.getModel(), dataOperation, fileOperation, false);
		}
		else
		{
			// On Cancel the dialog reverts its pending changes.
			editProjectDialog.cancelChanges();
		}
	}
}
