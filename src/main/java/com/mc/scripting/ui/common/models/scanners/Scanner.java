/*
 * Empty marker type shared by the file, folder and object scanners.
 */
package com.mc.scripting.ui.common.models.scanners;

public interface Scanner {
}
