// Stand-in for the maker's version-control API: told of version-control changes of a model.
package com.mc.api.versioncontrol.callback;

public interface VersionControlListener {
}
