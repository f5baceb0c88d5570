/*
 * Bundles the fields of a shift confirmation, most of them as Strings. Every constructor first
 * sets all ten String fields to empty, so none is null at creation. The Integer fields stay null
 * unless a constructor sets them.
 */
package Models;

public class ShiftsConfirm {
    public Integer NumWeeks, ScreenID;


    public String ScheduleIDs, ShiftID,
                  StartTime,   FinishTime,
                  StartTimes,  FinishTimes,
                  StaffIDs,    StaffConfirmations,
                  StaffAvails, WKComm;

    /**
     * These are boxed, so unboxing CompanyCode or ID on an object built by the no-argument
     * constructor throws NullPointerException.
     */
    public Integer  NR_Denied, CompanyCode, ID;

    public ShiftsConfirm() {
        ScheduleIDs = "";
        ShiftID = "";
        StartTime = "";
        FinishTime = "";
        StartTimes = "";
        FinishTimes = "";
        StaffIDs = "";
        StaffConfirmations = "";
        StaffAvails = "";
        WKComm = "";
    }

    /**
     * Sets staff IDs, shift ID, company code and ID, while NumWeeks, ScreenID and NR_Denied remain
     * null. A null staffIDs or shiftID argument replaces the empty default assigned just above.
     */
    public ShiftsConfirm(String staffIDs, String shiftID, int companyCode, int id) {
        ScheduleIDs = "";
        ShiftID = "";
        StartTime = "";
        FinishTime = "";
        StartTimes = "";
        FinishTimes = "";
        StaffIDs = "";
        StaffConfirmations = "";
        StaffAvails = "";
        WKComm = "";
        this.StaffIDs = staffIDs;
        this.ShiftID = shiftID;
        this.CompanyCode = companyCode;
        this.ID = id;
    }

    /**
     * Also fills WKComm, StartTimes and FinishTimes. Here the shift ID comes first, while the
     * four-argument form takes staffIDs first, so the argument order differs between the
     * constructors.
     */
    public ShiftsConfirm(String shiftID, String wkComm, String startTimes, String finishTimes, String staffIDs, int companyCode, int id) {
        ScheduleIDs = "";
        ShiftID = "";
        StartTime = "";
        FinishTime = "";
        StartTimes = "";
        FinishTimes = "";
        StaffIDs = "";
        StaffConfirmations = "";
        StaffAvails = "";
        WKComm = "";
        this.ShiftID = shiftID;
        this.WKComm = wkComm;

        this.StartTimes = startTimes;
        this.FinishTimes = finishTimes;
        this.StaffIDs = staffIDs;
        this.CompanyCode = companyCode;
        this.ID = id;
    }


}
