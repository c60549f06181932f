package com.mc.scripting.ui.monitoring.qosActions.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.codegen.AlertGenerator;
import com.mc.api.scheduler.codegen.AlertParser;
import com.mc.api.util.NameUtils;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Defines an Qos Action Model
 */
public class QOSActionModel extends FileModel implements XMLContainer {

	/**
	 * One parser is reused for every reparse; its getters reflect only the most recent parse call.
	 */
	private final AlertParser m_parser;
	/**
	 * Stays null until updateContent parses the file; load always calls updateContent, so loaded
	 * models have data.
	 */
	private QOSActionData m_qosActionData = null;

	/**
	 * Default QOSActionModel constructor
	 *
	 * @param dataObject the main Model Data Object
	 * @param project    the project the model is associated with.
	 */
	private QOSActionModel(FileObject dataObject, ProjectModel project) {
		super(dataObject.getFile(), project);
		m_parser = new AlertParser();
	}


	/**
	 * Return the QosActionData objects contains the QosActionData.
	 *
	 * @return the QosActionData objects contains the QosActionData.
	 */
	public QOSActionData getQOSActionData() {
		return m_qosActionData;
	}

	/**
	 * Change the old QosActionData with the new QOSActionData objects
	 * Then update the whole file, inorder to delete the old QosActionData and
	 * put the new QOSActionData
	 *
	 * @param newQosActionData set new qos data
	 * @throws GeneratorException if the new content cannot be generated
	 */
	public void setNewQOSActionData(QOSActionData newQosActionData) throws GeneratorException {
		// Checked before anything changes, so a null argument leaves both the stored data and the
		// file content untouched.
		if (newQosActionData == null) {
			throw new IllegalArgumentException("No new qos policy data specified");
		}

		// Stored before generation, so if generate throws the model keeps the new data while the
		// file content keeps the old text.
		m_qosActionData = newQosActionData;

		// The file's base name without extension, for example "Alert" for "Alert.xml", is passed
		// with the parent folder to the generator.
		AlertGenerator generator = new AlertGenerator(
				getParentFolder(),
				FilenameUtils.getBaseName(getName()),
				newQosActionData.getEmailAddress(),
				newQosActionData.getEmailBody(),
				newQosActionData.getEmailFrequency(),
				newQosActionData.getEmailSubject(),
				newQosActionData.getNewErrorSeverity(),
				newQosActionData.isShouldOverrideErrorSeverity(),
				newQosActionData.isShouldRerunScript(),
				newQosActionData.isShouldSendEmail(),
				newQosActionData.isShouldSendSnmp(),
				newQosActionData.getSnmpDescription(),
				newQosActionData.getSNMPServerID()
		);

		String newContent = generator.generate();

		// Replaces the whole file content; every field must be in the data object because nothing
		// from the old content is kept.
		setContent(newContent);
	}

	/**
	 * Update the whole file, and set all the file details..
	 * So that we'll have a new file parsed and ready to enter for save
	 *
	 * @throws IOException if the content cannot be read or parsed
	 */
	@Override
	public void updateContent() throws IOException {
		// The superclass must refresh the content first, since the parser reads getContent.
		super.updateContent();

		// parse the new file for us
		try {
			m_parser.parse(getContent());

			// A new object is built on every parse, so a QOSActionData obtained earlier is not
			// updated by later changes.
			m_qosActionData = new QOSActionData();

			m_qosActionData.setShortPath(getRelativePath());
			m_qosActionData.setEmailAddress(m_parser.getEmailAddress());
			m_qosActionData.setEmailBody(m_parser.getEmailBody());
			m_qosActionData.setEmailFrequency(m_parser.getEmailFrequency());
			m_qosActionData.setEmailSubject(m_parser.getEmailSubject());
			m_qosActionData.setNewErrorSeverity(m_parser.getNewErrorSeverity());
			m_qosActionData.setShouldOverrideErrorSeverity(m_parser.isShouldOverrideErrorSeverity());
			m_qosActionData.setShouldRerunScript(m_parser.isShouldRerunScript());
			m_qosActionData.setShouldSendEmail(m_parser.isShouldSendEmail());
			m_qosActionData.setShouldSendSnmp(m_parser.isShouldSendSnmp());
			m_qosActionData.setSnmpDescription(m_parser.getSnmpDescription());
			m_qosActionData.setSNMPServerID(m_parser.getSNMPServerID());

		} catch (ParserException e) {
			// Parse failures are rethrown as IOException so load and the scanner report a bad file
			// the same way as an unreadable one.
			throw new IOException("cant_parse_monitor qos action", e);
		}
	}

	/**
	 * create a new qos model after loading the project.
	 * basically this is the only option to make a new instance of this object
	 *
	 * @param qosActionData load existing qos action data
	 * @param project       our current project
	 * @return new qos action model
	 * @throws IOException if the content cannot be read or parsed
	 */
	public static QOSActionModel load(FileObject qosActionData, ProjectModel project) throws IOException {
		// Both arguments are checked before construction because the constructor reads the file
		// object immediately.
		if (qosActionData == null) {
			throw new IllegalArgumentException("No QOS Action Data entered");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		QOSActionModel model = new QOSActionModel(qosActionData, project);
		// Content is parsed before initializeModel so the data is ready when initialization runs.
		model.updateContent();
		initializeModel(model);
		return model;
	}

	/**
	 * Removes the "src/" plus package-path prefix and the extension from the relative path; a path
	 * no longer than that prefix yields an empty string.
	 */
	public String getShortPath() {
		String relativePath = getRelativePath();
		String packagePath = m_project.getPackagePath();
		int offset = NameUtils.getNormalizedPath("src/" + packagePath).length();
		// Guards substring: an offset equal to the length would leave nothing to show.
		if (offset < relativePath.length()) {
			String shortPath = relativePath.substring(offset);
			shortPath = NameUtils.stripExtension(shortPath);
			return NameUtils.toUserFriendlyPath(shortPath, 0);
		} else {
			return "";
		}
	}
}
