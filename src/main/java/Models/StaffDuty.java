/*
 * Describes one staff duty: start and end times, client site and hour count. It is marked
 * Serializable for Java serialization.
 */
package Models;

import java.io.Serializable;
import java.util.Date;

public class StaffDuty implements Serializable {
    public Date StartTime;
    public Date EndTime;
    public String ClientSiteName;
    public int ClientSiteID;
    public double NoHours;
}
