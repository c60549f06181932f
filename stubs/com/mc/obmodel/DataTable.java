// Stand-in for the maker's data server object model: a kept DataTable record.
package com.mc.obmodel;

public class DataTable extends DataCollection {

    private static final long serialVersionUID = 1L;

    public DataTable(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getContinueOnFailure() {
        return getInt("ContinueOnFailure");
    }

    public String getCsvData() {
        return getString("CsvData");
    }

    public int getRecordCriteria() {
        return getInt("RecordCriteria");
    }

    public ScriptVariable[] getScriptVariables() {
        return children(ScriptVariable.class, "DataTable", DataTable.class);
    }

    public int getSelectedRecord() {
        return getInt("SelectedRecord");
    }

    public void setContinueOnFailure(int value) {
        set("ContinueOnFailure", value);
    }

    public void setCsvData(String value) {
        set("CsvData", value);
    }

    public void setRecordCriteria(int value) {
        set("RecordCriteria", value);
    }

    public void setSelectedRecord(int value) {
        set("SelectedRecord", value);
    }
}
