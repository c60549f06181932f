/*
 * A single test that decides whether a file belongs to some model kind.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.scripting.ui.common.models.filesystem.FileObject;

public interface Recognizer {
    boolean isRecognizedFile(final FileObject file);
}
