/*
 * Holds a transaction group's settings as four int fields, each starting at 0, plus a list of
 * child transactions. The file model fills the settings from the parsed descriptor and reads them
 * back when it regenerates the file.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.models;

import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;

import java.util.ArrayList;

/**
 * Contains the user-editable settings of a transaction group and its child
 * transactions.
 */
public class TransactionGroupData {

	private int groupType = 0;
	private int setThreshold = 0;
	private int threshold = 0;
	private int trackPerf = 0;

	/**
	 * Starts empty and is never null; duplicates are allowed because add does not check
	 * membership.
	 */
	private ArrayList<TransactionData> childTransactions = new ArrayList<TransactionData>();

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getSetThreshold() {
		return setThreshold;
	}

	public void setSetThreshold(int setThreshold) {
		this.setThreshold = setThreshold;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public int getTrackPerf() {
		return trackPerf;
	}

	public void setTrackPerf(int trackPerf) {
		this.trackPerf = trackPerf;
	}

	public void addChildTransaction(TransactionData data) {
		this.childTransactions.add(data);
	}

	/**
	 * List.remove(Object) drops only the first element equal to data and does nothing if none
	 * matches.
	 */
	public void removeChildTransaction(TransactionData data) {
		this.childTransactions.remove(data);
	}

	/**
	 * Returns the live list, so changes made through it alter this object directly.
	 */
	public ArrayList<TransactionData> getChildTransactions() {
		return childTransactions;
	}

}
