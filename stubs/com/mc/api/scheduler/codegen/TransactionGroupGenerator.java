// Stand-in for the maker's scheduler API: writes a transaction group descriptor (<name>/<name>.xml: group type, threshold, tracking).
package com.mc.api.scheduler.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

public class TransactionGroupGenerator extends GeneratorBase {

    private final DataNode m_group = new DataNode("transactionGroup");

    public TransactionGroupGenerator(AFSDirectory folder, String name, int groupType, int setThreshold, int threshold, int trackPerf) {
        super(folder, name, name + ".xml");
        m_group.putInt("groupType", groupType);
        m_group.putInt("setThreshold", setThreshold);
        m_group.putInt("threshold", threshold);
        m_group.putInt("trackPerf", trackPerf);
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        root.addChild(m_group);
        return root.toXML();
    }
}
