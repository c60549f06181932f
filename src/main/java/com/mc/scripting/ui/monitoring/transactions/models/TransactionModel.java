/*
 * Binds one transaction XML file to a TransactionData object, in both directions. Loading calls
 * updateContent, which parses the file text with this model's parser and replaces the data object.
 * Editing calls setNewTransactionData, which builds new text from the data through
 * TransactionGenerator, stores it, and can queue a background refresh of the project's meta files.
 * Removal detaches the model from its parent group, deletes it, then checks the change in when the
 * file is versioned.
 */
package com.mc.scripting.ui.monitoring.transactions.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.scheduler.codegen.TransactionGenerator;
import com.mc.api.scheduler.codegen.TransactionParser;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.XMLContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.monitoring.MetaDataPopulator;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupModel;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class TransactionModel extends FileModel implements XMLContainer {
	
	/**
	 * Read once when the class initializes, with true passed as the fallback value; it decides
	 * whether every edit queues the meta-file refresh.
	 */
	static boolean doUpdateAllMetaFileOnChange = Config.get(
			"application.updateAllMetaFileOnChange", true);

	private TransactionData m_transactionData = null;
	/**
	 * Can be null, as when TransactionScanner loads the model; remove then skips the untracking
	 * step.
	 */
	private TransactionGroupModel m_parentModel = null;
	/**
	 * One parser per model, reused on every updateContent call.
	 */
	private final TransactionParser m_parser;
	
	/**
	 * Builds the object only, and m_transactionData stays null until updateContent runs; load does
	 * both steps and then calls initializeModel.
	 */
	protected TransactionModel(FileObject dataObject, TransactionGroupModel parent, ProjectModel project) throws IOException {
		super(dataObject.getFile(), project);
		m_parser = new TransactionParser();
		m_parentModel = parent;
	}

	public TransactionData getTransactionData() {
		return m_transactionData;
	}
	
	public void setNewTransactionData(TransactionData newTransactionData) throws GeneratorException {
		// Null is rejected before any field changes, so the previous data stays in place.
		if(newTransactionData==null){
			throw new IllegalArgumentException("No new transaction data specified");
		}
		m_transactionData = newTransactionData;

		//generate new content...
		TransactionGenerator generator = new TransactionGenerator(
				this.getFile().getParentDirectory(), FilenameUtils.getBaseName(this.getFile().getFileName()), 
																			newTransactionData.getFailGroup(),
																			newTransactionData.getTransactionType(), 
																			newTransactionData.getThresholdValue(),
																			newTransactionData.getTransactionParameterTypeID(),
																			newTransactionData.getThresholdConditionID(),
																			newTransactionData.getErrorCode(),
																			newTransactionData.getErrorCodeDescription());

		// The generator gets the file's directory and its base name without the extension (a file
		// checkout.xml gives checkout), plus the scalar fields; the error-code list and
		// project-changed flag are not passed.
		String newContent = generator.generate();
		setContent(newContent);
		
		// The refresh runs through the background task manager, so the caller does not wait for
		// it. Exceptions inside it are only logged and never reach the caller.
		if(doUpdateAllMetaFileOnChange) {
			Runnable updateAllMetaFiles = new Runnable() {
				@Override
				public void run() {
					try{
						MetaDataPopulator metaDataPopulator = new MetaDataPopulator(m_project);
						metaDataPopulator.populateMetaDataFiles();
					} catch(Exception e) {
						Log.error("Unable to update timers for :"+m_project);
					}
				}
			};
			m_project.getContext().getBackgroundTaskManager(). executeTask("Update all meta files", updateAllMetaFiles);
		}
	}
	
	/**
	 * Updates the content and re-parses it into new transaction data.
	 */
	@Override
	public void updateContent() throws IOException {
		
		// Runs before parsing so the parser sees the content the superclass leaves.
		super.updateContent();

		try {
			m_parser.parse(getContent());
			
			// Each parse replaces the whole object, so references held elsewhere keep the old
			// values. The error-code list stays null and the project-changed flag stays false.
			m_transactionData = new TransactionData();
			
			m_transactionData.setFailGroup(m_parser.getFailGroup());
			m_transactionData.setThresholdValue(m_parser.getThresholdValue());
			m_transactionData.setTransactionType(m_parser.getTransactionType());
			m_transactionData.setTransactionParameterTypeID(m_parser.getTransactionParameterTypeID());
			m_transactionData.setThresholdConditionID(m_parser.getThresholdConditionID());
			m_transactionData.setErrorCode(m_parser.getTransactionErrorCode());
			m_transactionData.setErrorCodeDescription(m_parser.getTransactionErrorCodeDesc());

		} catch (ParserException e) {
			// When parse fails, m_transactionData keeps its previous value because it is assigned
			// only after parse returns. The exception is wrapped to fit the IOException signature.
			throw new IOException("cant_parse_schedule", e);
		}
	}
	
	public static TransactionModel load(FileObject transaction, TransactionGroupModel parentModel, ProjectModel project) throws IOException {
		if(transaction==null){
			throw new IllegalArgumentException("No testcycle specified");
		}
		if(project==null){
			throw new IllegalArgumentException("No project specified");
		}
		
		TransactionModel transactionModel = new TransactionModel(transaction, parentModel, project);
		// Parsing happens before initializeModel, so the model is initialized with its transaction
		// data already set.
		transactionModel.updateContent();

		initializeModel(transactionModel);

		return transactionModel;
	}
	
	@Override
	public void remove() throws IOException {
		//before we do anything -> untrack the resource so no updates happen
		if(m_parentModel!=null) {
			m_parentModel.untrackFile(this);
		}
		super.remove();
		
		VersioningSupport versioning = getVersioning();
		// Only versioned files get a check-in; a VersionControlException is wrapped so that
		// callers see IOException.
		if(versioning.isVersioned()){
			try {
				versioning.checkIn("Removing "+this);
			} catch (VersionControlException e) {
				throw new IOException(e);
			}
		}	
	}
}
