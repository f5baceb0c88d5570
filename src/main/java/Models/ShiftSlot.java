/*
 * Describes one slot in a shift, linking shift, site and slot type with scheduled, actual, update
 * and unit call times. The three Dates marked Nullable may hold null, and SlotTimeType holds one
 * SlotTimeType enum value.
 */
package Models;

import androidx.annotation.Nullable;

import java.util.Date;

public class ShiftSlot {
    public int          ShiftSlotID;
    public Date         SchedCallTime;
    public @Nullable    Date     ActualUpdateTime;
    public int          ShiftID;
    public byte         SlotTypeID;
    public @Nullable    Date     ActualCallTime;
    public int          SiteID;
    public SlotTimeType SlotTimeType;
    public @Nullable
    Date     UnitCallTime;
    public String       SiteName;
    public String       SlotTypeName;
}
