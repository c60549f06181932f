/*
 * Plugs QOS action files into the XML file scanning: the constructor gives the base XmlFileScanner
 * the QOSActionModel class and the "QOSAction" string, and newModel turns each file into a model
 * through QOSActionModel.load.
 */
package com.mc.scripting.ui.monitoring.qosActions.models;

import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;

import java.io.IOException;

/**
 * This is the scanner that finds QOS action files in the project.
 * the model is QOSActionModel
 */
public class QOSActionScanner extends XmlFileScanner<QOSActionModel> {
	public QOSActionScanner() {
		super(QOSActionModel.class, "QOSAction");
	}

	@Override
	protected QOSActionModel newModel(FileObject file, ProjectModel project) throws IOException {
		// Null arguments fail fast with IllegalArgumentException before load runs; an IOException
		// from load passes straight to the caller.
		if (file == null) {
			throw new IllegalArgumentException("No file specified");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		QOSActionModel qosmonitorModel = QOSActionModel.load(file, project);
		return qosmonitorModel;
	}
}
