/*
 * A MessageContainer whose run label and running flag RunnableListenerBase sets.
 */
package com.mc.scripting.ui.common.views;

import com.mc.ui.framework.ui_messages.MessageContainer;

public interface RunnableContainer extends MessageContainer
{
	public void setRunLabel(String runLabel);

	public void setIsRunning(boolean isRunning);
}
