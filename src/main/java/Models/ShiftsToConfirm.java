/*
 * Carries one shift confirmation request in public fields. Its three constructors differ only in
 * which fields they fill after they reset the strings to empty.
 */
package Models;

/**
 * Same shape as ShiftsConfirm plus Integer Position. Strings start empty, and Integers stay null
 * unless a constructor sets them.
 */
public class ShiftsToConfirm {
    public Integer NumWeeks, ScreenID;


    public String   ScheduleIDs, ShiftID,
                    StartTime,   FinishTime,
                    StartTimes,  FinishTimes,
                    StaffIDs,    StaffConfirmations,
                    StaffAvails, WKComm;

    /**
     * Position is filled by both constructors that take arguments, so only the no-argument
     * constructor leaves it null.
     */
    public Integer  Position, NR_Denied, CompanyCode,
                    ID;
    public ShiftsToConfirm() {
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
     * Sets only ShiftID and Position, so CompanyCode and ID remain null and throw if unboxed.
     */
    public ShiftsToConfirm(String shiftID, int position) {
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
        // Assigned after the reset, so a null shiftID argument leaves ShiftID null, not empty.
        this.ShiftID = shiftID;
        this.Position = position;

    }
    /**
     * Fills every field it takes. Its argument order (staffIDs first, shiftID fifth, position
     * last) differs from both ShiftsConfirm constructors, and because most of these parameters are
     * Strings, swapped arguments still compile.
     */
    public ShiftsToConfirm(String staffIDs,String wkComm, String startTimes,String finishTimes,
                           String shiftID, int companyCode, int id,int position) {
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
        this.WKComm = wkComm;
        this.StartTimes = startTimes;
        this.FinishTimes = finishTimes;
        this.ShiftID = shiftID;
        this.CompanyCode = companyCode;
        this.ID = id;
        this.Position = position;

    }

}
