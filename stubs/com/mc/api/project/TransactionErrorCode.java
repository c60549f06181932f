// Stand-in for the maker's project API: an error code a monitored transaction can end with, an error type of the
// "Transaction Errors" category, kept in the project descriptor.
package com.mc.api.project;

import com.mc.common.DataNode;

public class TransactionErrorCode extends ErrorCode {

    public static final String CATEGORY = "Transaction Errors";

    public TransactionErrorCode(int code, String description) {
        super(description, code, 0, CATEGORY, description);
    }

    /** Reads a code written by toDataNode. */
    public static TransactionErrorCode fromDataNode(DataNode node) {
        return new TransactionErrorCode(node.getInt("code"), node.getString("description"));
    }

    @Override
    public DataNode toDataNode() {
        DataNode node = new DataNode("transaction_error_code");
        node.putInt("code", getCode());
        node.putString("description", getDescription());
        return node;
    }

    @Override
    public String toString() {
        return getCode() + " - " + getDescription();
    }
}
