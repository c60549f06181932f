/*
 * Wraps one policy file of a project as an editable model that keeps the file text and a parsed
 * QOSPolicyData in step. Instances come only from load, which runs updateContent to parse the file
 * into fresh policy data and then passes the model to initializeModel. In the other direction,
 * setNewQOSPolicyData stores data from the editor and rebuilds the whole file text with a
 * PolicyGenerator, marking it with the literal "Monitoring", the same word QOSPolicyScanner
 * searches for.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.codegen.PolicyGenerator;
import com.mc.api.scheduler.codegen.PolicyParser;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Model for a QOS Policy Data File
 */
public class QOSMonitorPolicyModel extends FileModel implements XMLContainer {
	
	/**
	 * One parser per model, reused on every reload.
	 */
	private final PolicyParser m_parser;
	/**
	 * Null until updateContent has parsed the file; load calls updateContent before returning the
	 * model.
	 */
	private QOSPolicyData m_qosPolicyData = null;
	
	private QOSMonitorPolicyModel(FileObject dataObject, ProjectModel project) {
		super(dataObject.getFile(), project);
		m_parser = new PolicyParser();
	}

	public QOSPolicyData getMonitorQOSPolicyData() {
		return m_qosPolicyData;
	}

	/**
	 * Set new policy data and regenerate the content from it
	 */
	public void setNewQOSPolicyData(QOSPolicyData newQosPolicyData) throws GeneratorException {
		if (newQosPolicyData == null) throw new IllegalArgumentException("No new qos policy data specified");
		
		// The data is stored before generating, so if generate throws GeneratorException this
		// field already holds the new data while the file text is unchanged.
		m_qosPolicyData = newQosPolicyData;
		
		// The policy is named after the file's base name, for example "cpu.xml" gives "cpu"; the
		// policy type is not passed, only the fixed "Monitoring".
		PolicyGenerator generator = new PolicyGenerator(
			getParentFolder(),
			FilenameUtils.getBaseName(getName()),
			newQosPolicyData.getQosDescription(),
			newQosPolicyData.getExecutionFrequency(),
			newQosPolicyData.getQosPriority(),
			m_project.getOBProjectID(), 
			"Monitoring",
			newQosPolicyData.getPolicyDetails(),
			newQosPolicyData.getMonitors(),
			newQosPolicyData.getTransactions(),
			newQosPolicyData.getTransactionGroups(),
			newQosPolicyData.getErrorCodes(),
			newQosPolicyData.isSelectCategories());
		
		String newContent = generator.generate();
		setContent(newContent);
	}

	/**
	 * Parse read content
	 */
	@Override
	public void updateContent() throws IOException {
		// The superclass refresh runs first, so the parse below works on whatever content it
		// leaves in getContent.
		super.updateContent();

		try {
			m_parser.parse(getContent());

			// Monitors, transactions and transaction groups are set from the parser as well, so
			// a reload keeps the lists that the file holds.
			m_qosPolicyData = new QOSPolicyData();
			m_qosPolicyData.setExecutionFrequency(m_parser.getExecutionFrequency());
			m_qosPolicyData.setPolicyDetails(m_parser.getPolicyDetails());
			m_qosPolicyData.setQosDescription(m_parser.getQosDescription());
			m_qosPolicyData.setQosPolicyType(m_parser.getQosPolicyType());
			m_qosPolicyData.setQosPriority(m_parser.getQosPriority());
			m_qosPolicyData.setErrorCodes(m_parser.getErrorCodes());
			m_qosPolicyData.setSelectCategories(m_parser.isShowOnlyErrorCategory());
			m_qosPolicyData.setMonitors(m_parser.getMonitorNames());
			m_qosPolicyData.setTransactions(m_parser.getTransactionNames());
			m_qosPolicyData.setTransactionGroups(m_parser.getTransactionGroupNames());

			
		} 
		catch (ParserException e) {
			throw new IOException("cant_parse_monitor qos policy", e);
		}
	}

	public static QOSMonitorPolicyModel load(FileObject qosPolicyData, ProjectModel project) throws IOException {
		if (qosPolicyData == null) throw new IllegalArgumentException("No QOS Data entered");
		if (project == null) throw new IllegalArgumentException("No project specified");
		
		QOSMonitorPolicyModel model = new QOSMonitorPolicyModel(qosPolicyData, project);
		model.updateContent();

		initializeModel(model);
		
		return model;
	}
}
