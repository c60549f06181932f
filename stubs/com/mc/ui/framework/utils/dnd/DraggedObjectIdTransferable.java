// Stand-in for the framework's transferable of dragged object ids.
package com.mc.ui.framework.utils.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

/** Carries a list of DraggedObjectIds within the application. */
public class DraggedObjectIdTransferable implements Transferable {

    private static final DataFlavor s_flavor = new DataFlavor(List.class, "Dragged object ids");

    private final List<DraggedObjectId> m_ids;

    public DraggedObjectIdTransferable(List<DraggedObjectId> ids) {
        m_ids = new ArrayList<DraggedObjectId>(ids);
    }

    public static DataFlavor getDataFlavor() {
        return s_flavor;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { s_flavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return s_flavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return new ArrayList<DraggedObjectId>(m_ids);
    }
}
