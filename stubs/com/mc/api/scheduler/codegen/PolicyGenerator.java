// Stand-in for the maker's scheduler API: writes a QoS policy descriptor (<name>.xml: levels, watched items, error codes).
package com.mc.api.scheduler.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.PolicyDetail;
import com.mc.common.DataNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PolicyGenerator extends GeneratorBase {

    private final DataNode m_policy = new DataNode("QOSPolicy");

    /**
     * @param errorCodes  error codes the policy reacts to: category, then sub-category, then codes
     *                    (entries whose value is not such a map are ignored)
     */
    public PolicyGenerator(AFSDirectory folder, String name, String description, int executionFrequency, int priority,
            Integer projectID, String policyType, List<PolicyDetail> details, List<String> monitors, List<String> transactions,
            List<String> transactionGroups, Map<String, ?> errorCodes, boolean showOnlyErrorCategory) {
        super(folder, null, name + ".xml");
        m_policy.putString("description", description);
        m_policy.putInt("executionFrequency", executionFrequency);
        m_policy.putInt("priority", priority);
        m_policy.putInt("projectID", projectID != null ? projectID : 0);
        m_policy.putString("type", policyType);
        m_policy.putBool("showOnlyErrorCategory", showOnlyErrorCategory);
        for (PolicyDetail detail : details) {
            DataNode level = m_policy.newChild("level", null);
            level.putInt("escalationLevel", detail.getEscalationLevel());
            level.putInt("conditionRuns", detail.getConditionRuns());
            level.putInt("totalRuns", detail.getTotalRuns());
            level.putString("alert", detail.getAlertPath());
        }
        addPaths("monitorPath", monitors);
        addPaths("transactionPath", transactions);
        addPaths("transactionGroupPath", transactionGroups);
        for (Map.Entry<String, ?> category : errorCodes.entrySet()) {
            if (category.getValue() instanceof Map) {
                DataNode categoryNode = m_policy.newChild("errorCategory", category.getKey());
                for (Map.Entry<?, ?> subCategory : ((Map<?, ?>) category.getValue()).entrySet()) {
                    DataNode subNode = categoryNode.newChild("errorSubCategory", String.valueOf(subCategory.getKey()));
                    if (subCategory.getValue() instanceof Collection) {
                        for (Object code : (Collection<?>) subCategory.getValue()) {
                            subNode.newChild("errorCode", String.valueOf(code));
                        }
                    }
                }
            }
        }
    }

    private void addPaths(String category, List<String> paths) {
        for (String path : paths) {
            m_policy.newChild(category, null).putString("path", path);
        }
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        root.addChild(m_policy);
        return root.toXML();
    }
}
