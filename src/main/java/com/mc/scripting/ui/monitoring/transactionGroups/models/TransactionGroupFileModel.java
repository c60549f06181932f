/*
 * Represents a transaction group descriptor XML file and keeps a TransactionGroupData copy of its
 * settings in step with the text. Reading runs through updateContent: the base class refreshes the
 * content, the parser reads it, and a new data object is built from the parser's values. Writing
 * runs the other way: setNewTransactionGroupData stores the data and passes its four settings to a
 * generator whose output replaces the content. Instances come only from load, because the
 * constructor is private.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.codegen.TransactionGroupGenerator;
import com.mc.api.scheduler.codegen.TransactionGroupParser;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class TransactionGroupFileModel extends FileModel implements XMLContainer {

	private final TransactionGroupParser m_parser;
	/**
	 * Null until updateContent succeeds; it is replaced by a new object on each reparse and by the
	 * caller's object on each set.
	 */
	private TransactionGroupData m_transactionGroupData = null;

	private TransactionGroupFileModel(FileObject dataObject, ProjectModel project) {
		super(dataObject.getFile(), project);
		m_parser = new TransactionGroupParser();
	}

	public TransactionGroupData getTransactionGroupData() {
		return m_transactionGroupData;
	}

	/**
	 * Update implementable descriptor file with new data. All comments added by
	 * user are removed.
	 * 
	 * @param transactionGroupData the new data
	 */
	public void setNewTransactionGroupData(TransactionGroupData transactionGroupData) throws GeneratorException {
		if (transactionGroupData == null) {
			throw new IllegalArgumentException("No new schedule data specified");
		}

		// Stored before generation, so if generate throws, the new data is already kept while the
		// content still holds the old text.
		m_transactionGroupData = transactionGroupData;
		new ArrayList<String>();

		// Only the folder, the base name and the four settings reach the generator, so child
		// transactions are not written; for a file named "tg.xml" the base name is "tg".
		TransactionGroupGenerator generator = new TransactionGroupGenerator(getParentFolder(), FilenameUtils.getBaseName(getName()), transactionGroupData.getGroupType(), transactionGroupData.getSetThreshold(), transactionGroupData.getThreshold(), transactionGroupData.getTrackPerf());
		String newContent = generator.generate();
		setContent(newContent);
	}

	@Override
	public void updateContent() throws IOException {
		super.updateContent();
		try {
			// A failed parse leaves the previous data unchanged, because the new object is built
			// only after parse returns.
			m_parser.parse(getContent());
			m_transactionGroupData = new TransactionGroupData();
			m_transactionGroupData.setGroupType(m_parser.getGroupType());
			m_transactionGroupData.setSetThreshold(m_parser.getSetThreshold());
			m_transactionGroupData.setThreshold(m_parser.getThreshold());
			m_transactionGroupData.setTrackPerf(m_parser.getTrackPerf());

			ArrayList<String> transactions = m_parser.getTransactions();
			for (String transaction : transactions) {
			}
		} catch (ParserException e) {
			// Wraps the parser failure in the IOException that this method declares, keeping the
			// cause.
			throw new IOException("cant_parse_schedule", e);
		}
	}

	private void updateStatus() {
		Log.info("Data");
	}

	/**
	 * Rejects null arguments before construction, so the constructor's dataObject.getFile() call
	 * never gets a null object.
	 */
	public static TransactionGroupFileModel load(FileObject transactionGroup, ProjectModel project) throws IOException {
		if (transactionGroup == null) {
			throw new IllegalArgumentException("No transaction group specified");
		} else if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		final TransactionGroupFileModel transactionGroupModel = new TransactionGroupFileModel(transactionGroup, project);
		// Parses the content before initializeModel runs, so the data already exists during
		// initialization; a parse failure propagates and no model is returned.
		transactionGroupModel.updateContent();
		initializeModel(transactionGroupModel);

		return transactionGroupModel;
	}

}
