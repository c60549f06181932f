// Stand-in for the application validator factory: the files each application type takes.
package com.mc.device.access.features.applications.validation;

import com.mc.common.ApplicationType;

import java.util.Collection;
import java.util.Collections;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ApplicationValidatorFactory {

    public static ApplicationValidator getValidator(ApplicationType type) {
        switch (type) {
            case ANDROID_APK:
                return validator(new FileNameExtensionFilter("Android application (*.apk)", "apk"), false);
            case IPHONE:
            default:
                return validator(new FileNameExtensionFilter("iPhone application (*.app, *.ipa)", "app", "ipa"), true);
        }
    }

    private static ApplicationValidator validator(final FileFilter filter, final boolean allowFolders) {
        return new ApplicationValidator() {
            @Override
            public Collection<FileFilter> getAcceptedFileTypes() {
                return Collections.singletonList(filter);
            }

            @Override
            public boolean allowFolders() {
                return allowFolders;
            }
        };
    }
}
