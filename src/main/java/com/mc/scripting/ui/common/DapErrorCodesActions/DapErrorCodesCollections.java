/*
 * Singleton front end for creating, updating, deleting and looking up DAP error codes in the
 * customer's data. createDBListener must run first, because it stores the DataAccess that every
 * other method reads and builds the DB listener that created and downloaded codes are attached to.
 * Additions and downloads log and swallow exceptions; the other calls let them propagate.
 */
package com.mc.scripting.ui.common.DapErrorCodesActions;

import com.mc.common.Log;
import com.mc.device.access.DeviceAccessContext;
import com.mc.obmodel.DapErrorCode;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.List;

public class DapErrorCodesCollections {

	/**
	 * Built eagerly at class load, and getInstance always returns this one object.
	 */
	private static DapErrorCodesCollections dapErrorCodesCollections = new DapErrorCodesCollections();
	private DapErrorCodeDBListener dapErrorCodeDBListener = null;
	private DataAccess m_dataAccess = null;

	public static DapErrorCodesCollections getInstance() {
		return dapErrorCodesCollections;
	}

	public void createDBListener(DataAccess dataAccess) {
		m_dataAccess = dataAccess;
		dapErrorCodeDBListener = new DapErrorCodeDBListener(dataAccess);
	}

	/**
	 * Creates one DapErrorCode per model inside a single transaction, then waits for and announces
	 * only the last one created. Returns false on any exception, including one thrown after the
	 * commit.
	 */
	public boolean addToDapErrorCodesTable(List<DapErrorCodeModel> errorCodeModelList) {
		DapErrorCode dapErrorCode = null;
		try {
			DataAccess dataAccess = m_dataAccess;
			dataAccess.beginTransaction("Create error code");
			dataAccess.getCustomer();
			for (DapErrorCodeModel eachDapModel : errorCodeModelList) {
				eachDapModel.getCustomerId();
				dapErrorCode = dataAccess.getCustomer().newDapErrorCode();
				dapErrorCode.setID(eachDapModel.getErrorCode());
				dapErrorCode.setProtocol("dap");
				dapErrorCode.setErrorLabel(eachDapModel.getErrorLabel());
				dapErrorCode.setErrorDescription(eachDapModel.getErrorDescription());
				dapErrorCode.setErrorType(eachDapModel.getErrorType());
				// Attaching the DB listener here lets later updates and the deletion of the new
				// code fire events.
				dapErrorCode.addListener(dapErrorCodeDBListener);
			}
			dataAccess.commit();
			// With an empty list dapErrorCode is still null here, so this throws and the method
			// returns false after an empty commit.
			dapErrorCode.waitAvailable(5000);
			// This event's type is never set, so listeners see null from getEventType.
			DapErrorCodesListenerSupport.getInstance().errorCodesChangeEvent(new DapErrorChangeEvent(this), dapErrorCode);
			return true;
		} catch (Exception e) {
			Log.info(" Exception addToDapErrorCodesTable: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Deletes the code with this ID in its own transaction; a missing code is only logged at error
	 * level.
	 */
	public void deleteFromDapErrorCodesTable(int errorCode) {
		DataAccess dataAccess = m_dataAccess;
		DapErrorCode dapErrorCode = (DapErrorCode) (Object) dataAccess.findObject(DapErrorCode.class, errorCode);
		if (dapErrorCode != null) {
			dataAccess.beginTransaction("Removing error codes");
			dapErrorCode.delete();
			dataAccess.commit();
		} else {
			Log.error("Unable to delete error code since its not found");
		}
	}

	public void updateToDapErrorCodesTable(int errorCode, String errorLabel, String errorDescription) {
		Log.info("updateToDapErrorCodesTable:::  ::::::::::::::::::::: errorLabel: " + errorLabel);
		final DapErrorCode dapErrorCode = getDapErrorCode(errorCode);
		if (dapErrorCode != null) {
			// The setters are wrapped as a data update in a DataOperation from the default device
			// context, not in a m_dataAccess transaction, and the operation is run straight away.
			// A missing code does nothing further.
			DeviceAccessContext deviceAccessContext = DeviceAccessContext.getDefaultContext();
			DataOperation dataOperation = deviceAccessContext.getDataManager().createDataOperation("Update error code");
			dataOperation.addDataUpdate(new Runnable() {
				public void run() {
					dapErrorCode.setErrorDescription(errorDescription);
					dapErrorCode.setErrorLabel(errorLabel);
				}
			});
			dataOperation.run();
		}
	}

	/**
	 * Attaches the DB listener to every code the customer already has, so codes that existed
	 * before this call also report changes and deletions.
	 */
	public void downLoadDapErrorCodes() {
		DapErrorCode dapErrorCodes[] = null;
		try {
			DataAccess dataAccess = m_dataAccess;
			dapErrorCodes = dataAccess.getCustomer().allDapErrorCode();
			for (DapErrorCode dapErrorCode : dapErrorCodes) {
				dapErrorCode.addListener(dapErrorCodeDBListener);
			}

			Log.debug3("ErrorCodes", "DapErrorCodes size:::::::::: " + dapErrorCodes.length);

		} catch (Exception e) {
			Log.info("Exception in downLoadDapErrorCodes: " + e.getMessage());

		}
	}

	public DapErrorCode getDapErrorCode(int errorCode) {
		DataAccess dataAccess = m_dataAccess;
		// Callers treat a null result as not found.
		DapErrorCode dapErrorCode = (DapErrorCode) (Object) dataAccess.findObject(DapErrorCode.class, errorCode);
		return dapErrorCode;
	}

	public boolean isErrorAvailableInDB(int errorCode) {
		if (getDapErrorCode(errorCode) != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when a code with this ID is found and is not a Global code, that is a code the user or a
	 * third party defined.
	 */
	public boolean isUserErrorand3rdParty(int errorCode) {
		DapErrorCode dapErrorCode = getDapErrorCode(errorCode);
		return dapErrorCode != null && !"Global".equals(dapErrorCode.getErrorType());
	}

	public DapErrorCode[] getAllErrorCode() {
		DataAccess dataAccess = m_dataAccess;
		DapErrorCode[] dapErrorCodes = dataAccess.getTrackingObjects(DapErrorCode.class);
		return dapErrorCodes;
	}

	public void shutdown() {
		dapErrorCodeDBListener.shutdown();
	}
}
