package com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.codegen.PolicyGenerator;
import com.mc.api.scheduler.codegen.PolicyParser;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyData;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 *         This class represent the resource/file data object and is used to
 *         store the data & the version control information. It should be
 *         capable to store the file content and the versioning information and
 *         make them available to the other components of the system (other UI
 *         components and the execution engine)
 */
public class QOSTransactionPolicyModel extends FileModel implements XMLContainer {

	/**
	 * Created once per model and reused by every updateContent call, so its getters reflect only
	 * the most recent parse.
	 */
	private final PolicyParser m_parser;
	/**
	 * Stays null until updateContent parses the file; load always calls it before returning the
	 * model.
	 */
	private QOSPolicyData m_qosPolicyData = null;

	/**
	 * Private so instances come only from load, which validates arguments and reads the content
	 * before the model is used.
	 */
	private QOSTransactionPolicyModel(FileObject dataObject, ProjectModel project) {
		super(dataObject.getFile(), project);
		m_parser = new PolicyParser();
	}

	/*
	 * Method to get monitor policy data
	 */
	public QOSPolicyData getMonitorQOSPolicyData() {
		return m_qosPolicyData;
	}

	/**
	 * Method to set new qos policy data to change content of policy file
	 * 
	 * @param newQosPolicyData
	 * @throws GeneratorException
	 */
	public void setNewQOSPolicyData(QOSPolicyData newQosPolicyData) throws GeneratorException {
		// Rejecting null keeps the generator and the stored data consistent; nothing is changed if
		// this throws.
		if (newQosPolicyData == null) {
			throw new IllegalArgumentException("No new qos policy data specified");
		}

		// Store the new qos policy data
		m_qosPolicyData = newQosPolicyData;

		// Generate the file content
		PolicyGenerator generator = new PolicyGenerator(getParentFolder(), FilenameUtils.getBaseName(getName()),
				newQosPolicyData.getQosDescription(), newQosPolicyData.getExecutionFrequency(),
				newQosPolicyData.getQosPriority(), m_project.getOBProjectID(),
				"Transaction",
				newQosPolicyData.getPolicyDetails(), newQosPolicyData.getMonitors(),
				newQosPolicyData.getTransactions(), newQosPolicyData.getTransactionGroups(),
				newQosPolicyData.getErrorCodes(), newQosPolicyData.isSelectCategories());
		// If generation throws, m_qosPolicyData already holds the new data while the file content
		// is unchanged, so the two can disagree.
		String newContent = generator.generate();

		// Set the file content. This will update the file content
		// and notify the registered listeners
		setContent(newContent);
	}

	@Override
	public void updateContent() throws IOException {

		// The superclass reads the file first; parsing below works on that freshly loaded content.
		super.updateContent();
		try {

			// Parse must run before any getter below, since they read the parser's state from this
			// call.
			m_parser.parse(getContent());

			// Set in local variable
			m_qosPolicyData = new QOSPolicyData();

			m_qosPolicyData.setExecutionFrequency(m_parser.getExecutionFrequency());
			m_qosPolicyData.setPolicyDetails(m_parser.getPolicyDetails());
			m_qosPolicyData.setQosDescription(m_parser.getQosDescription());
			// The policy type comes from the file here, while setNewQOSPolicyData always writes
			// "Transaction" regardless of the data's type.
			m_qosPolicyData.setQosPolicyType(m_parser.getQosPolicyType());
			m_qosPolicyData.setQosPriority(m_parser.getQosPriority());
			m_qosPolicyData.setTransactions(m_parser.getTransactionNames());
			m_qosPolicyData.setTransactionGroups(m_parser.getTransactionGroupNames());
			m_qosPolicyData.setErrorCodes(m_parser.getErrorCodes());
			m_qosPolicyData.setSelectCategories(m_parser.isShowOnlyErrorCategory());

		} catch (ParserException e) {
			// Wrapping as IOException lets load and the scanner report parse failures through
			// their single IOException path.
			throw new IOException("cant_parse_monitor qos policy", e);
		}
	}

	/*
	 * Method to load transaction qos policy model from the qos policy data
	 * object.
	 */
	public static QOSTransactionPolicyModel load(final FileObject qosPolicyData, ProjectModel project)
			throws IOException {
		if (qosPolicyData == null) {
			throw new IllegalArgumentException("No QOS Data entered");
		}

		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		QOSTransactionPolicyModel model = new QOSTransactionPolicyModel(qosPolicyData, project);
		// Content is parsed before initializeModel so the model already carries its policy data
		// when initialized.
		model.updateContent();

		initializeModel(model);
		return model;
	}
}
