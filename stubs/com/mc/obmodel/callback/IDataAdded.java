// Stand-in for the maker's data server callback: told of objects added to a collection (or to the store).
package com.mc.obmodel.callback;

import com.mc.obmodel.DataObject;

public interface IDataAdded {

    void eventObjectAdded(DataObject eventObject);
}
