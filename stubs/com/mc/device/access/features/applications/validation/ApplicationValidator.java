// Stand-in for an application file validator of the device access library.
package com.mc.device.access.features.applications.validation;

import java.util.Collection;

import javax.swing.filechooser.FileFilter;

public interface ApplicationValidator {

    Collection<FileFilter> getAcceptedFileTypes();

    boolean allowFolders();
}
