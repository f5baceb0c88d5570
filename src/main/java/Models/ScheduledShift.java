/*
 * Describes one scheduled shift: its site, start and finish times, whether it is confirmed, and
 * its ID.
 */
package Models;

import java.util.Date;

public class ScheduledShift {
    public Date             StartDateTime;
    public String           SiteName;
    public Date             FinishDateTime;
    public boolean          Confirmed;
    public int              ShiftID;

}
