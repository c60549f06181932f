package com.mc.scripting.ui.common.models;

import java.util.Map;

/** <p>A container which has slots for multiple devices. In order to
 * identify the slots, the container must provide the names of the slots (secondary slots).</p>
 *
 * <p>The container has also a primary slot which always has a name and if
 * not implemented has an unspecified name(on the UI <code>null</code> will be shown),
 * which is the shown name of the container.</p>
 */
public interface MultiDeviceContainer
{
    /** Gets the names of the secondary slots. If a slot
     * has no name, then the resulting map will contain a
     * <code>null</code> for that slot.
     *
     * @return the map of slot indexes to slot names.
     */
    Map<Integer, String> getSecondarySlotNames();

    /** Sets the names of the secondary slots.
     * If a slot
     * has no name, then the resulting map must contain a
     * <code>null</code> for that slot.
     *
     * @param slotNames the slot names, maps slot indexes to slot names.
     */
    void setSecondarySlotNames(Map<Integer, String> slotNames);
}
