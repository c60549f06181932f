/*
 * Finds policy files in a project whose text passes the predicate below and turns each one into a
 * QOSMonitorPolicyModel through load.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models;

import com.google.common.base.Function;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;

import java.io.IOException;

public class QOSPolicyScanner extends XmlFileScanner<QOSMonitorPolicyModel> {

    public QOSPolicyScanner() {
        super(QOSMonitorPolicyModel.class, "QOSPolicy", new Function<String, Boolean>() {

            @Override
            public Boolean apply(String content){
               // If "<root>" is absent, rootIndex is -1, which indexOf treats as 0, so the whole
               // text is searched; a match counts only at an offset above 0.
               int rootIndex = content.indexOf("<root>");
               
                return content.indexOf("Monitoring", rootIndex) > 0;
            }
        });
    }

    @Override
    protected QOSMonitorPolicyModel newModel(FileObject file, ProjectModel project) throws IOException {
        // load repeats these checks; failing here throws the same IllegalArgumentException before
        // any file work starts.
        if (file == null) throw new IllegalArgumentException("No file specified");
        if (project == null) throw new IllegalArgumentException("No project specified");

       QOSMonitorPolicyModel qosmonitorModel = QOSMonitorPolicyModel.load(file, project);
        return qosmonitorModel;
    }
}
