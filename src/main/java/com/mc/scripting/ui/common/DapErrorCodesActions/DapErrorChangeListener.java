package com.mc.scripting.ui.common.DapErrorCodesActions;

import com.mc.obmodel.DapErrorCode;

import java.util.EventListener;

/**
 * Implementations are registered per ElementVisual in DapErrorCodesListenerSupport and may be
 * called off the UI thread.
 */
public interface DapErrorChangeListener extends EventListener
{

	/**
	 * Tells the listeners that a dap error code has changed.
	 * @param stopGoEvent the event describing the type of change.
	 * @param dapErrorCode the error code that changed.
	 */
	public void dapErrorChanged(DapErrorChangeEvent stopGoEvent, DapErrorCode dapErrorCode);

}
