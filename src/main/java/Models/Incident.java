/*
 * Holds one incident report in public fields: a date range, the call time, the location, the
 * people involved and yes/no flags for police, ambulance, fire brigade, damage and further action.
 */
package Models;

import java.sql.Time;
import java.util.Date;

public class Incident {
    public  String  Classification;
    public  int     IncidentNumber;
    public  int     SiteID;
    public  Date    DateTimeFrom;
    public  String  ByWhomAction;
    public  boolean OnCall;
    public  int     IncidentID;
    public  boolean Police;

    /**
     * java.sql.Time carries a time of day, kept apart from the DateTimeFrom and DateTimeTo range.
     */
    public  Time    TimeCall;
    public  String  Declaration;
    public  boolean Ambulance;
    public  boolean FurtherAction;
    public  String  PoliceContactedBy;
    public  String  ByWhomCall;
    public  boolean FireBrigade;
    public  String  Signature;
    public  String  Including;
    public  String  AreaFloor;
    public  Date    DateTimeTo;
    public  String  Officer;
    public  String  PoliceStation;
    public  boolean Damage;
    public  String  Adress;



}
