// Stand-in for the maker's scheduler API: reads a transaction descriptor (as TransactionGenerator and the project import write it).
package com.mc.api.scheduler.codegen;

import com.mc.common.DataNode;
import com.mc.common.ParserException;

public class TransactionParser {

    static final String FAIL_GROUP = "FailGroup";
    static final String TYPE = "type";
    static final String THRESHOLD = "TransactionThreshold";
    static final String PARAMETER_TYPE_ID = "TransactionParameterTypeID";
    static final String THRESHOLD_CONDITION_ID = "TransactionThresholdConditionID";
    static final String ERROR_CODE = "TransactionErrorCode";
    static final String ERROR_CODE_DESCRIPTION = "TRansactionErrorCodeDescription";

    private DataNode m_transaction = new DataNode("transaction");

    public void parse(String xml) throws ParserException {
        DataNode[] transactions = DataNode.fromXML(xml).findChildren("transaction");
        if (transactions.length == 0) {
            throw new ParserException("No transaction in descriptor");
        }
        m_transaction = transactions[0];
    }

    public int getFailGroup() {
        return m_transaction.getInt(FAIL_GROUP);
    }

    public String getTransactionType() {
        return m_transaction.getString(TYPE);
    }

    public int getThresholdValue() {
        return m_transaction.getInt(THRESHOLD);
    }

    public String getTransactionParameterTypeID() {
        return m_transaction.getString(PARAMETER_TYPE_ID);
    }

    public void setTransactionParameterTypeID(String parameterTypeID) {
        m_transaction.putString(PARAMETER_TYPE_ID, parameterTypeID);
    }

    public int getThresholdConditionID() {
        return m_transaction.getInt(THRESHOLD_CONDITION_ID);
    }

    public int getTransactionErrorCode() {
        return m_transaction.getInt(ERROR_CODE);
    }

    public String getTransactionErrorCodeDesc() {
        String description = m_transaction.getString(ERROR_CODE_DESCRIPTION);
        return description != null ? description : "";
    }

    public void setTransactionErrorCodeDesc(String description) {
        m_transaction.putString(ERROR_CODE_DESCRIPTION, description);
    }
}
