/*
 * Adds state detection on a device to versioned state controllers. detectState marks the sender as
 * running, runs a DetectState action on a background task and posts a success, failure or
 * exception message to the sender before clearing its running state. addMessage and updateRunLabel
 * both move their work onto the UI thread and do nothing for a null target. createExceptionMessage
 * picks a message type that matches the exception.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.device.exception.DeviceInUseException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.StopInformer;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.actions.DetectState;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.features.script.runner.views.messages.DeviceInUseMessage;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.ui_messages.impl.BuildExceptionMessage;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.JMenu;

public abstract class StateController<T extends StateContainer>
		extends VersionedScriptingController<T>
		implements ControllerDetailsProvider
{
	protected StateController(final T model, final ProjectController project, final ScriptingContext context)
	{
		super(model, project, context);
	}

	/**
	 * The sender serves both as the holder of the run label and as the container for messages.
	 * Detection runs on a background task named after this controller. No message is posted when
	 * the result is null or reports that no detection was performed.
	 */
	public void detectState(
			final DeviceModel device,
			final RunnableContainer sender, final StopInformer si)
	{
		updateRunLabel(sender, Messages.MSG_COMPONENT_DETECTING, true);
		m_context.getBackgroundTaskManager().executeTask("detect " + this, new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					DetectState detectStateAction = new DetectState(m_model, device, m_context, si);
					DetectState.DetectionResult detectionResult = detectStateAction.detectState();
					if(detectionResult != null && detectionResult.detectionPerformed)
					{
						if(detectionResult.stateDetected)
						{
							addMessage(sender,
									new RegularMessage(Messages.MSG_COMPONENT_STATE_DETECTED, RegularMessage.Type.SUCCESS, m_context));
						}
						else
						{
							addMessage(sender,
									new RegularMessage(Messages.MSG_COMPONENT_UNABLE_TO_DETECT_STATE, RegularMessage.Type.ERROR, m_context));
						}
					}
				}
				catch(Exception e)
				{
					addMessage(sender, createExceptionMessage(e));
				}
				// This sits after the try/catch, so the label and running flag are cleared after a
				// success, a failure or a caught exception.
				updateRunLabel(sender, null, false);
			}
		});
	}

	public String getStateClass()
	{
		return m_model.getStateClass();
	}

	public void stopDetection()
	{
	}

	/**
	 * The menu holds only the file menu items added by the superclass helper.
	 */
	@Override
	public JMenu buildContextMenu(final MessageContainer messageContainer, final TabManager tabManager)
	{
		JMenu menu = new JMenu();
		addFileMenuItems(menu, messageContainer, tabManager);
		return menu;
	}

	/**
	 * A null container drops the message; otherwise it is added on the UI thread, which lets
	 * background tasks call this method.
	 */
	protected void addMessage(final MessageContainer container, final UIMessage message)
	{
		if(container != null)
		{
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					container.addMessage(message);
				}
			});
		}
	}

	/**
	 * A null label, as detectState passes when it finishes, clears the label text; both setters
	 * run together on the UI thread.
	 */
	protected void updateRunLabel(final RunnableContainer sender, final String newLabel, final boolean isRunning)
	{
		if(sender != null)
		{
			UIThreadUtils.runInUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					sender.setRunLabel(newLabel);
					sender.setIsRunning(isRunning);
				}
			});
		}
	}

	@Override
	protected ControllerIcon getIconBase()
	{
		return new ControllerIcon(
				ScriptingUIDefines.s_stateIcon16,
				ScriptingUIDefines.s_stateIcon24);
	}

	/**
	 * Checks DeviceInUseException first, then BuildException, and falls back to a generic message.
	 * A device-in-use message is built from the script context carried by the exception. An
	 * IOException, for example, matches neither specific type and becomes an ExceptionMessage.
	 */
	protected UIMessage createExceptionMessage(Exception e)
	{
		if(e instanceof DeviceInUseException)
		{
			DeviceInUseException diu = (DeviceInUseException)e;
			IScriptContext context = diu.getContext();
			return new DeviceInUseMessage(
					ScriptRunUtils.retrieveScriptName(context),
					context.getScriptClassName(), m_context
			);
		}
		else if(e instanceof BuildException)
		{
			return new BuildExceptionMessage((BuildException)e, m_context);
		}
		else
		{
			return new ExceptionMessage(e, m_context);
		}
	}

}
