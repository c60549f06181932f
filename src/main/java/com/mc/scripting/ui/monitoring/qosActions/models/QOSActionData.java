/*
 * Holds the settings of one QOS alert action: email address, subject, body and frequency, an
 * error-severity override, a rerun flag, SNMP description and server ID, and a short path. It is a
 * plain mutable bean with paired getters and setters and no logic of its own.
 */
package com.mc.scripting.ui.monitoring.qosActions.models;

public class QOSActionData {
    /**
     * Text fields start as empty strings, numbers at zero and flags false, so a new instance has
     * no null text except shortPath.
     */
    private String emailAddress = "";
    private String emailBody = "";
    private int emailFrequency = 0;
    private String emailSubject = "";
    private int newErrorSeverity = 0;
    private boolean shouldOverrideErrorSeverity = false;
    private boolean shouldRerunScript = false;
    private boolean shouldSendEmail = false;
    private boolean shouldSendSnmp = false;
    private String snmpDescription = "";
    /**
     * No initializer, so it takes Java's default of zero, the same as the other int fields.
     */
    private int snmpServerID;
    /**
     * Stays null until setShortPath is called; unlike the other text fields it has no empty-string
     * default.
     */
    private String shortPath;

    public QOSActionData() {

    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Setters store the value as given, with no null or range check, so a null can replace an
     * empty-string default.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public int getEmailFrequency() {
        return emailFrequency;
    }

    public void setEmailFrequency(int emailFrequency) {
        this.emailFrequency = emailFrequency;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public int getNewErrorSeverity() {
        return newErrorSeverity;
    }

    public void setNewErrorSeverity(int newErrorSeverity) {
        this.newErrorSeverity = newErrorSeverity;
    }

    public boolean isShouldOverrideErrorSeverity() {
        return shouldOverrideErrorSeverity;
    }

    public void setShouldOverrideErrorSeverity(boolean shouldOverrideErrorSeverity) {
        this.shouldOverrideErrorSeverity = shouldOverrideErrorSeverity;
    }

    public boolean isShouldRerunScript() {
        return shouldRerunScript;
    }

    public void setShouldRerunScript(boolean shouldRerunScript) {
        this.shouldRerunScript = shouldRerunScript;
    }

    public boolean isShouldSendEmail() {
        return shouldSendEmail;
    }

    public void setShouldSendEmail(boolean shouldSendEmail) {
        this.shouldSendEmail = shouldSendEmail;
    }

    public boolean isShouldSendSnmp() {
        return shouldSendSnmp;
    }

    public void setShouldSendSnmp(boolean shouldSendSnmp) {
        this.shouldSendSnmp = shouldSendSnmp;
    }

    /**
     * This pair spells SNMP in capitals, unlike getSnmpDescription and isShouldSendSnmp, so
     * callers must use these exact names.
     */
    public void setSNMPServerID(int id) {
        this.snmpServerID = id;
    }

    public int getSNMPServerID() {
        return snmpServerID;
    }

    public String getSnmpDescription() {
        return snmpDescription;
    }

    public void setSnmpDescription(String snmpDescription) {
        this.snmpDescription = snmpDescription;
    }

    public void setShortPath(String shortPath) {
        this.shortPath = shortPath;
    }

    public String getShortPath()
    {
        return shortPath;
    }

}
