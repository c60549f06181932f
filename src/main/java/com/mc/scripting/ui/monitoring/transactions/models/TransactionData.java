/*
 * Mutable holder for one transaction's settings: the fail-group flag, type, threshold value,
 * parameter type ID, threshold condition ID, and error code with its description, plus an
 * error-code list and a project-changed flag. TransactionModel fills a fresh instance from parsed
 * file text and reads its scalar fields back when it generates new text. Nothing in this class
 * validates or copies values.
 */
package com.mc.scripting.ui.monitoring.transactions.models;

import com.mc.api.project.TransactionErrorCode;

import java.util.ArrayList;

public class TransactionData {
	
	/**
	 * These are the values meant for m_failGroup, but setFailGroup accepts any int, so nothing
	 * keeps the field to these two.
	 */
	public static final int FAIL_GROUP_YES = 1; 
	public static final int FAIL_GROUP_NO = 0; 
	
	/**
	 * Starts at 0, which equals FAIL_GROUP_NO until a setter runs.
	 */
	private int m_failGroup;
	/**
	 * Stays null until a type is set; the generator receives it as is.
	 */
	private String m_transactionType = null;
	private int m_thresholdValue = 0;
	private String m_transactionParameterTypeID;
	private int m_thresholdConditionID;
	private int errorCode;
	/**
	 * The getter returns this list and the setter stores the given list, so changes a caller makes
	 * through either are seen here.
	 */
	private ArrayList<TransactionErrorCode> transactionErrorCodes;
	private boolean projectChanged;
	private String errorCodeDescription;
	
	public void setFailGroup(int failGroup) { 
		this.m_failGroup = failGroup; 
	}
	
	public int getFailGroup() { 
		return m_failGroup;
	}
	
	public void setTransactionType(String type) { 
		this.m_transactionType = type; 
	}
	
	public String getTransactionType() { 
		return m_transactionType;
	}
	

	public void setThresholdValue(int value) { 
		this.m_thresholdValue = value; 
	}
	
	public int getThresholdValue() { 
		return m_thresholdValue;
	}

	public String getTransactionParameterTypeID() {
		return m_transactionParameterTypeID;
	}

	public void setTransactionParameterTypeID(
			String transactionParameterTypeID) {
		this.m_transactionParameterTypeID = transactionParameterTypeID;
	}

	public int getThresholdConditionID() {
		return m_thresholdConditionID;
	}

	public void setThresholdConditionID(int id) {
		this.m_thresholdConditionID = id;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCodeDescription() {
		return errorCodeDescription;
	}

	public void setErrorCodeDescription(String errorCodeDescription) {
		this.errorCodeDescription = errorCodeDescription;
	}

	public ArrayList<TransactionErrorCode> getTransactionErrorCodes() {
		return transactionErrorCodes;
	}

	public void setTransactionErrorCodes(
			ArrayList<TransactionErrorCode> transactionErrorCodes) {
		this.transactionErrorCodes = transactionErrorCodes;
	}

	public boolean isProjectChanged() {
		return projectChanged;
	}

	public void setProjectChanged(boolean projectChanged) {
		this.projectChanged = projectChanged;
	}
}
