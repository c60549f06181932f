// Stand-in for the maker's scheduler API: reads a QoS policy descriptor written by PolicyGenerator.
package com.mc.api.scheduler.codegen;

import com.mc.api.scheduler.PolicyDetail;
import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PolicyParser {

    private DataNode m_policy = new DataNode("QOSPolicy");

    public void parse(String xml) throws ParserException {
        DataNode[] policies = DataNode.fromXML(xml).findChildren("QOSPolicy");
        if (policies.length == 0) {
            throw new ParserException("No policy in descriptor");
        }
        m_policy = policies[0];
    }

    public String getQosDescription() {
        return m_policy.getString("description");
    }

    public int getExecutionFrequency() {
        return m_policy.getInt("executionFrequency");
    }

    public int getQosPriority() {
        return m_policy.getInt("priority");
    }

    public String getQosPolicyType() {
        return m_policy.getString("type");
    }

    public boolean isShowOnlyErrorCategory() {
        return m_policy.getBool("showOnlyErrorCategory");
    }

    public List<PolicyDetail> getPolicyDetails() {
        List<PolicyDetail> result = new ArrayList<PolicyDetail>();
        for (DataNode level : m_policy.findChildren("level")) {
            PolicyDetail detail = new PolicyDetail();
            detail.setEscalationLevel(level.getInt("escalationLevel"));
            detail.setConditionRuns(level.getInt("conditionRuns"));
            detail.setTotalRuns(level.getInt("totalRuns"));
            detail.setAlertPath(level.getString("alert"));
            result.add(detail);
        }
        return result;
    }

    public ArrayList<String> getMonitorNames() {
        return paths("monitorPath");
    }

    public List<String> getTransactionNames() {
        return paths("transactionPath");
    }

    public ArrayList<String> getTransactionGroupNames() {
        return paths("transactionGroupPath");
    }

    public Map<String, Map<String, List<String>>> getErrorCodes() {
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<String, Map<String, List<String>>>();
        for (DataNode category : m_policy.findChildren("errorCategory")) {
            Map<String, List<String>> subCategories = new LinkedHashMap<String, List<String>>();
            for (DataNode subCategory : category.findChildren("errorSubCategory")) {
                List<String> codes = new ArrayList<String>();
                for (DataNode code : subCategory.findChildren("errorCode")) {
                    codes.add(code.getName());
                }
                subCategories.put(subCategory.getName(), codes);
            }
            result.put(category.getName(), subCategories);
        }
        return result;
    }

    private ArrayList<String> paths(String category) {
        ArrayList<String> result = new ArrayList<String>();
        for (DataNode node : m_policy.findChildren(category)) {
            result.add(node.getString("path"));
        }
        return result;
    }
}
