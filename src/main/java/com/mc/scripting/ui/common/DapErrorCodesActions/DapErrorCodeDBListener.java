/*
 * Bridges data-layer callbacks about DAP error codes into DapErrorCodesListenerSupport events.
 * Added received codes are reported from a background thread once they are available, while
 * changes and deletions are reported at once on the caller's thread. One event object is reused
 * for every report, and its type is set just before each dispatch.
 */
package com.mc.scripting.ui.common.DapErrorCodesActions;

import com.mc.obmodel.DapErrorCode;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DapErrorCodeDBListener implements IDataAdded, IDataInterest {

	private DataAccess m_dataAccess;
	private DapErrorChangeEvent m_dapErrorChangeEvent;
	
	/**
	 * One worker thread, so added-code tasks run one at a time in the order they were submitted.
	 */
	private ExecutorService m_ObjectAvailableEventQueue = Executors.newFixedThreadPool(1);

	public DapErrorCodeDBListener(DataAccess dataAccess) {
		m_dataAccess = dataAccess;
		m_dataAccess.addListener(this);
		m_dataAccess.getCustomer().addListener(DapErrorCode.class, this);
		m_dapErrorChangeEvent = new DapErrorChangeEvent(this);
	}

	public void eventObjectAdded(DataObject dataObject) {
		if ((dataObject instanceof DapErrorCode)) {
			// Only received objects are reported. The listener is also attached to each one so
			// that its later changes and its deletion come back here.
			if ((((DapErrorCode) dataObject).isReceivedObject())) {
				((DapErrorCode) dataObject).addListener(this);

				final DapErrorCode newErrorCode = (DapErrorCode) dataObject;

				// Wait for the object to become available off the caller's thread; retry until it is
				m_ObjectAvailableEventQueue.submit(new Runnable() {
					public void run() {
						try {
							newErrorCode.waitAvailable(10);
							m_dapErrorChangeEvent.setEventType(DapErrorChangeEvent.ERROR_ADDED);
							DapErrorCodesListenerSupport.getInstance().errorCodesChangeEvent(m_dapErrorChangeEvent, newErrorCode);
						} catch (Exception e) {
							// Resubmitting this same task puts the retry behind any tasks already
							// queued, and it keeps repeating until waitAvailable returns without
							// throwing.
							m_ObjectAvailableEventQueue.submit(this);
						}
					}
				});
			}
		}
	}

	/**
	 * Both objects must be DapErrorCode instances, and listeners receive the new one.
	 */
	public void eventObjectDataChange(DataObject dataOldObject, DataObject dataNewObject) {

		if ((dataOldObject instanceof DapErrorCode) && (dataNewObject instanceof DapErrorCode)) {

			m_dapErrorChangeEvent.setEventType(DapErrorChangeEvent.ERROR_UPDATED);
			DapErrorCodesListenerSupport.getInstance().errorCodesChangeEvent(m_dapErrorChangeEvent, (DapErrorCode) dataNewObject);
		}

	}

	public void eventObjectDeleted(DataObject dataObject) {

		if ((dataObject instanceof DapErrorCode)) {
			((DapErrorCode) dataObject).removeListener(this);
			m_dapErrorChangeEvent.setEventType(DapErrorChangeEvent.ERROR_DELETED);
			DapErrorCodesListenerSupport.getInstance().errorCodesChangeEvent(m_dapErrorChangeEvent, (DapErrorCode) dataObject);
			
		}
	}

	public void shutdown() {
		 m_ObjectAvailableEventQueue.shutdown();
	}
}
