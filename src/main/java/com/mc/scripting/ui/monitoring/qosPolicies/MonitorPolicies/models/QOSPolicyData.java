/*
 * Holds the values of one QOS policy, filled field by field from the parser when a file is loaded
 * and read back field by field when the file text is regenerated. Getters hand out and setters
 * keep the very collection objects passed around, so changing a returned list changes this object.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models;

import com.mc.api.scheduler.PolicyDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data class to hold the QOS Policy Data
 */
public class QOSPolicyData {
	private String qosDescription;
	private int executionFrequency;
	private int qosPriority;
	private String qosPolicyType;
	/**
	 * Collections start empty rather than null, the flag starts false and the numbers zero, so a
	 * new object can be read before any setter runs; the two strings start null.
	 */
	private List<PolicyDetail> policyDetails = new ArrayList<PolicyDetail>();
	/**
	 * Monitors and transaction groups are typed ArrayList while transactions is only a List, so
	 * the setters for the first two need an ArrayList.
	 */
	private ArrayList<String> monitors = new ArrayList<String>();
	private List<String> transactions = new ArrayList<String>();
	private ArrayList<String> transactionGroups = new ArrayList<String>();
	/**
	 * Nested map: an outer key, then an inner key, leading to a list of strings.
	 */
	private Map<String, Map<String, List<String>>> errorCodes = new HashMap<String, Map<String, List<String>>>();
	private boolean selectCategories = false;
	
	public boolean isSelectCategories() {
		return selectCategories;
	}
	
	public void setSelectCategories(boolean value) {
		this.selectCategories = value;
	}
	
	public ArrayList<String> getMonitors() {
		return monitors;
	}

	/**
	 * The argument is stored as given; passing null makes getMonitors return null.
	 */
	public void setMonitors(ArrayList<String> monitorControllers) {
		monitors = monitorControllers;
	}
	
	public List<PolicyDetail> getPolicyDetails() {
		return policyDetails;
	}

	public void setPolicyDetails(List<PolicyDetail> policyDetails) {
		this.policyDetails = policyDetails;
	}

	public Map<String, Map<String, List<String>>> getErrorCodes() {
		return errorCodes;
	}

	public void setErrorCodes(Map<String, Map<String, List<String>>> errorCodes) {
		this.errorCodes = errorCodes;
	}

	public String getQosDescription() {
		return qosDescription;
	}

	public void setQosDescription(String qosDescription) {
		this.qosDescription = qosDescription;
	}

	public int getExecutionFrequency() {
		return executionFrequency;
	}

	public void setExecutionFrequency(int executionFrequency) {
		this.executionFrequency = executionFrequency;
	}

	public int getQosPriority() {
		return qosPriority;
	}

	public void setQosPriority(int qosPriority) {
		this.qosPriority = qosPriority;
	}

	public String getQosPolicyType() {
		return qosPolicyType;
	}

	public void setQosPolicyType(String qosPolicyType) {
		this.qosPolicyType = qosPolicyType;
	}

	public List<String> getTransactions() {
		return transactions;
	}

	public void setTransactions(List<String> transactions) {
		this.transactions = transactions;
	}

	public ArrayList<String> getTransactionGroups() {
		return transactionGroups;
	}

	public void setTransactionGroups(ArrayList<String> transactionGroups) {
		this.transactionGroups = transactionGroups;
	}
}
