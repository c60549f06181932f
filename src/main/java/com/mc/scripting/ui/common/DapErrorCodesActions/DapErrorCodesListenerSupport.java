/*
 * Keeps a registry of error-code listeners keyed by ElementVisual and fans each error-code event
 * out to every one of them. Registration and removal are synchronized on this singleton; dispatch
 * copies the map under the same lock and calls the listeners outside it.
 */
package com.mc.scripting.ui.common.DapErrorCodesActions;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.Log;
import com.mc.obmodel.DapErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DapErrorCodesListenerSupport {

	private  static DapErrorCodesListenerSupport dapErrorCodesListenerSupport = new DapErrorCodesListenerSupport();
	
	/**
	 * One listener per element: registering again for the same element replaces the earlier
	 * listener.
	 */
	private HashMap<ElementVisual, DapErrorChangeListener> dapErrorChangeListenerMap = new HashMap<ElementVisual, DapErrorChangeListener>();

	public static DapErrorCodesListenerSupport getInstance() {
		return dapErrorCodesListenerSupport;
	}

	/**
	 * This function is used to add listener to the dap error codes in database	
	 * @param elementVisual
	 * @param dapErrorChangeListener
	 */
	public synchronized void addDapErrorCodeListener(ElementVisual elementVisual, DapErrorChangeListener dapErrorChangeListener) {
		dapErrorChangeListenerMap.put(elementVisual, dapErrorChangeListener);
	}
	
	public synchronized void deleteAllDapErrorCodeListener() {
	}
	

	/**
	 * This function removes the listener registered for the given element.
	 */
	public synchronized void deleteDapErrorCodeListener(ElementVisual elementVisual) {
		if(dapErrorChangeListenerMap.containsKey(elementVisual))
			dapErrorChangeListenerMap.remove(elementVisual);
		
		Log.info(" %%%%%%%%%%%% deleteDapErrorCodeListener: "+dapErrorChangeListenerMap.size());
	}	
		

	public void errorCodesChangeEvent(DapErrorChangeEvent errorChangeEvent, DapErrorCode dapErrorCode) {
		final HashMap<ElementVisual, DapErrorChangeListener> tempDapErrorChangeListenerMap;
		synchronized (this) {
			// With no listeners there is nothing to copy or log.
			if(dapErrorChangeListenerMap.size() == 0){
				return;
			}
			// Listeners are called on a shallow copy, so a listener can add or remove
			// registrations during the callback without disturbing this loop, and the lock is not
			// held while they run.
			tempDapErrorChangeListenerMap = (HashMap<ElementVisual, DapErrorChangeListener>) dapErrorChangeListenerMap.clone();
		}
		Log.info("&&&&&&& errorCodesChangeEvent: "+tempDapErrorChangeListenerMap.size());
		Set<Map.Entry<ElementVisual, DapErrorChangeListener>> entrySet = tempDapErrorChangeListenerMap.entrySet();
		
		// Iteration follows HashMap order, so the order in which listeners are called is
		// unspecified.
		for(Map.Entry<ElementVisual, DapErrorChangeListener> eachEntrySet : entrySet){
			DapErrorChangeListener listener = eachEntrySet.getValue();
			listener.dapErrorChanged(errorChangeEvent, dapErrorCode);
		}
		
	}

}
