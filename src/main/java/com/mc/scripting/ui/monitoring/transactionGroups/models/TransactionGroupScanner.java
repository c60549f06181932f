package com.mc.scripting.ui.monitoring.transactionGroups.models;

import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;

import java.io.IOException;

/**
 * This class is responsible for parsing resource tree and building transaction
 * group models.
 */
public class TransactionGroupScanner extends AbstractFolderScanner<TransactionGroupModel> {
	/**
	 * Scans folders for the "transactionGroup" marker and builds a TransactionGroupModel for each
	 * match.
	 */
	public TransactionGroupScanner() {
		super(TransactionGroupModel.class, "transactionGroup");
	}

	/**
	 * Create new transaction group model
	 * 
	 * @param folder folder of transaction group descriptor
	 * @param project parent project
	 * @return instance of transaction group model
	 * @throws IOException if can't access file
	 */
	@Override
	protected TransactionGroupModel newModel(FolderObject folder, ProjectModel project) throws IOException {
		// Both arguments are checked here, although TransactionGroupModel.load checks them again,
		// so the error message names a file.
		if (folder == null) {
			throw new IllegalArgumentException("No file specified");
		} else if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		TransactionGroupModel transactionGroup = TransactionGroupModel.load(folder, project);

		return transactionGroup;
	}
}
