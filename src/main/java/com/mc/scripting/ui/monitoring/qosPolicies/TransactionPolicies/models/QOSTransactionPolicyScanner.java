/*
 * Finds policy XML files whose content mentions a transaction policy and turns each one into a
 * QOSTransactionPolicyModel. The constructor gives the superclass the model class, the "QOSPolicy"
 * string and a content filter. newModel checks its arguments and then loads the model.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models;

import com.google.common.base.Function;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;

import java.io.IOException;

public class QOSTransactionPolicyScanner extends XmlFileScanner<QOSTransactionPolicyModel> {

	public QOSTransactionPolicyScanner() {
		super(QOSTransactionPolicyModel.class, "QOSPolicy", new Function<String, Boolean>() {

			@Override
			public Boolean apply(String content) {
				// Without <root>, rootIndex is -1 and indexOf treats that as 0, so the whole text
				// is searched. A match at index 0 is still rejected by the > 0 test.
				int rootIndex = content.indexOf("<root>");
				// Accept the file only if "Transaction" appears after the <root> element.
				return content.indexOf("Transaction", rootIndex) > 0;
			}
		});
	}

	@Override
	protected QOSTransactionPolicyModel newModel(FileObject file, ProjectModel project)
			throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("No file specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}

		// load parses the file content, so a ParserException surfaces here as an IOException.
		QOSTransactionPolicyModel qosmonitorModel = QOSTransactionPolicyModel.load(file, project);
		return qosmonitorModel;
	}
}
