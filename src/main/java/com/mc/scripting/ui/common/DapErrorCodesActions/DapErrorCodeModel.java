/*
 * Holds the fields of one DAP error code before it is written to the data layer; description and
 * label are the only fields that can change after construction.
 */
package com.mc.scripting.ui.common.DapErrorCodesActions;

public class DapErrorCodeModel {
	private int errorCode;
	/**
	 * Constant, so every model reports the same protocol.
	 */
	private final String protocol = "dap";
	private String errorDescription;
	private String errorType;
	/**
	 * Never assigned after this, so getStrMatch always returns null.
	 */
	private String strMatch = null;
	private String errorLabel;
	private int customerId;

	public DapErrorCodeModel(int code, String description, String errType, String label,
			int custId) {
		errorCode = code;
		errorDescription = description;
		errorType = errType;
		errorLabel = label;
		customerId = custId;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setErrorLabel(String errorLabel) {
		this.errorLabel = errorLabel;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getStrMatch() {
		return strMatch;
	}

	public String getErrorLabel() {
		return errorLabel;
	}

	public int getCustomerId() {
		return customerId;
	}
	
	/**
	 * Becomes the stored code's ID in addToDapErrorCodesTable, so it is the key that findObject
	 * looks up.
	 */
	public int getErrorCode(){
		return errorCode;
	}
}
