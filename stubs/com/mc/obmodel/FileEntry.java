// Stand-in for the maker's data server object model: a kept FileEntry record.
package com.mc.obmodel;

public class FileEntry extends DataCollection {

    private static final long serialVersionUID = 1L;

    public FileEntry(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getPath() {
        return getString("Path");
    }

    public void setParentFileEntry(FileEntry value) {
        setRef("ParentFileEntry", value);
    }

    public void setPath(String value) {
        set("Path", value);
    }

    public void setProject(Project value) {
        setRef("Project", value);
    }
}
