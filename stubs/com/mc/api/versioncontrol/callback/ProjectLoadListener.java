// Stand-in for the maker's version-control API: told how the download of a project goes.
package com.mc.api.versioncontrol.callback;

public interface ProjectLoadListener {
}
