// Stand-in for the maker's scheduler API: writes a QoS alert action descriptor (<name>.xml: e-mail, SNMP, severity, rerun).
package com.mc.api.scheduler.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

public class AlertGenerator extends GeneratorBase {

    private final DataNode m_alert = new DataNode("QOSAction");

    public AlertGenerator(AFSDirectory folder, String name, String emailAddress, String emailBody, int emailFrequency,
            String emailSubject, int newErrorSeverity, boolean overrideErrorSeverity, boolean rerunScript, boolean sendEmail,
            boolean sendSnmp, String snmpDescription, int snmpServerID) {
        super(folder, null, name + ".xml");
        m_alert.putString("emailAddress", emailAddress);
        m_alert.putString("emailBody", emailBody);
        m_alert.putInt("emailFrequency", emailFrequency);
        m_alert.putString("emailSubject", emailSubject);
        m_alert.putInt("newErrorSeverity", newErrorSeverity);
        m_alert.putBool("overrideErrorSeverity", overrideErrorSeverity);
        m_alert.putBool("rerunScript", rerunScript);
        m_alert.putBool("sendEmail", sendEmail);
        m_alert.putBool("sendSnmp", sendSnmp);
        m_alert.putString("snmpDescription", snmpDescription);
        m_alert.putInt("snmpServerID", snmpServerID);
    }

    @Override
    public String generate() throws GeneratorException {
        DataNode root = new DataNode("root");
        root.addChild(m_alert);
        return root.toXML();
    }
}
