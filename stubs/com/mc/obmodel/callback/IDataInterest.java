// Stand-in for the maker's data server callback: told when a watched object changes or is deleted.
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataInterest {

    void eventObjectDataChange(DataObject oldObject, DataObject newObject);

    void eventObjectDeleted(DataObject eventObject);
}
