/*
 * Holds one absence record in public fields that callers read and write directly.
 */
package Models;

public class Absence {
    public String AbsenceDate;
    public String DayPart;
    public String AbsReason;
    public String LastUpdateUName;
    public String AbsDesc;
    public int AbsenceID;
    public int StaffID;
}
