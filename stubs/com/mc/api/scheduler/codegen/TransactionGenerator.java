// Stand-in for the maker's scheduler API: writes a transaction descriptor (<name>.xml: type, threshold, error code).
package com.mc.api.scheduler.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

/**
 * The node names are those the studio's project import also writes (see TransactionParser).
 */
public class TransactionGenerator extends GeneratorBase {

    private final DataNode m_transaction = new DataNode("transaction");

    public TransactionGenerator(AFSDirectory folder, String name, int failGroup, String transactionType, int thresholdValue,
            String parameterTypeID, int thresholdConditionID, int errorCode, String errorCodeDescription) {
        super(folder, null, name + ".xml");
        m_transaction.putInt(TransactionParser.FAIL_GROUP, failGroup);
        m_transaction.putString(TransactionParser.TYPE, transactionType);
        m_transaction.putInt(TransactionParser.THRESHOLD, thresholdValue);
        m_transaction.putString(TransactionParser.PARAMETER_TYPE_ID, parameterTypeID);
        m_transaction.putInt(TransactionParser.THRESHOLD_CONDITION_ID, thresholdConditionID);
        m_transaction.putInt(TransactionParser.ERROR_CODE, errorCode);
        m_transaction.putString(TransactionParser.ERROR_CODE_DESCRIPTION, errorCodeDescription);
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        root.addChild(m_transaction);
        return root.toXML();
    }
}
