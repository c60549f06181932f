/*
 * Scanner that registers TransactionModel with the string "transaction" in the XmlFileScanner base
 * class and builds each model through TransactionModel.load, after rejecting a null file or
 * project.
 */
package com.mc.scripting.ui.monitoring.transactions.models;

import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupScanner;

import java.io.IOException;

public class TransactionScanner extends XmlFileScanner<TransactionModel> {
	
	final TransactionGroupScanner groupScanner = new TransactionGroupScanner();

	public TransactionScanner(){
		super(TransactionModel.class,"transaction");		
	}

	@Override
	protected TransactionModel newModel(FileObject file, ProjectModel project) throws IOException {
		if(file==null){
			throw new IllegalArgumentException("No file specified");
		}
		if(project==null){
			throw new IllegalArgumentException("No project specified");
		}

		// A null parent means remove on these models skips untracking from a group.
		TransactionModel transaction = TransactionModel.load(file,null,project);
		
		return transaction;
	}
}
