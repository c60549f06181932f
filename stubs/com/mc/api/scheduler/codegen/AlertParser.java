// Stand-in for the maker's scheduler API: reads a QoS alert action descriptor written by AlertGenerator.
package com.mc.api.scheduler.codegen;

import com.mc.common.DataNode;
import com.mc.common.ParserException;

public class AlertParser {

    private DataNode m_alert = new DataNode("QOSAction");

    public void parse(String xml) throws ParserException {
        DataNode[] alerts = DataNode.fromXML(xml).findChildren("QOSAction");
        if (alerts.length == 0) {
            throw new ParserException("No alert in descriptor");
        }
        m_alert = alerts[0];
    }

    public String getEmailAddress() {
        return m_alert.getString("emailAddress");
    }

    public String getEmailBody() {
        return m_alert.getString("emailBody");
    }

    public int getEmailFrequency() {
        return m_alert.getInt("emailFrequency");
    }

    public String getEmailSubject() {
        return m_alert.getString("emailSubject");
    }

    public int getNewErrorSeverity() {
        return m_alert.getInt("newErrorSeverity");
    }

    public boolean isShouldOverrideErrorSeverity() {
        return m_alert.getBool("overrideErrorSeverity");
    }

    public boolean isShouldRerunScript() {
        return m_alert.getBool("rerunScript");
    }

    public boolean isShouldSendEmail() {
        return m_alert.getBool("sendEmail");
    }

    public boolean isShouldSendSnmp() {
        return m_alert.getBool("sendSnmp");
    }

    public String getSnmpDescription() {
        return m_alert.getString("snmpDescription");
    }

    public int getSNMPServerID() {
        return m_alert.getInt("snmpServerID");
    }
}
