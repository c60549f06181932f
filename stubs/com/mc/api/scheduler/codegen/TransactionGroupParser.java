// Stand-in for the maker's scheduler API: reads a transaction group descriptor (settings and the transactions it holds).
package com.mc.api.scheduler.codegen;

import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.util.ArrayList;

public class TransactionGroupParser {

    private DataNode m_group = new DataNode("transactionGroup");

    public void parse(String xml) throws ParserException {
        DataNode[] groups = DataNode.fromXML(xml).findChildren("transactionGroup");
        if (groups.length == 0) {
            throw new ParserException("No transaction group in descriptor");
        }
        m_group = groups[0];
    }

    public int getGroupType() {
        return m_group.getInt("groupType");
    }

    public int getSetThreshold() {
        return m_group.getInt("setThreshold");
    }

    public int getThreshold() {
        return m_group.getInt("threshold");
    }

    public int getTrackPerf() {
        return m_group.getInt("trackPerf");
    }

    /** Paths of the transactions listed in the group ("transaction" children with a path). */
    public ArrayList<String> getTransactions() {
        ArrayList<String> result = new ArrayList<String>();
        for (DataNode transaction : m_group.findChildren("transaction")) {
            result.add(transaction.getString("path"));
        }
        return result;
    }
}
