/*
 * Drives the absence screen against the stub server the way a user would: pick a month in the
 * dialog shown on start, tap days on the calendar, choose a type in the request dialog and send.
 * The helpers open, request and highlighted follow that path. The tests then read what was sent
 * from the screen's absence field, and what was recorded from the calendar's highlighted days.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioGroup;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AbsenceTest extends AppTest {

    /** Opens the screen and picks a month (0-based) in the month picker it shows. */
    private AbsenceRequest open(int year, int month) {
        AbsenceRequest screen = Robolectric.buildActivity(AbsenceRequest.class).setup().get();
        DatePickerDialog monthPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(monthPicker.isShowing());
        // The month is 0-based, so open(2027, 3) picks April 2027.
        monthPicker.updateDate(year, month, 1);
        monthPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the calendar is set to the
        // chosen month before the caller touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Date date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() also drops the time of day, so the Date built here is midnight and compares with
        // equals against the dates the calendar returns.
        date.clear();
        date.set(year, month, day);
        return date.getTime();
    }

    /** The days highlighted on the calendar as recorded absences. */
    private static List<Date> highlighted(AbsenceRequest screen) {
        List<Date> days = new ArrayList<>();
        // The calendar keeps its highlighted days in a private field, read here by reflection. It
        // fills only after the server's absences arrive, so callers wait on it.
        for (Calendar day : ReflectionHelpers.<List<Calendar>>getField(screen.findViewById(R.id.calendar), "highlightedCals")) {
            days.add(day.getTime());
        }
        return days;
    }

    /**
     * Taps the days from first to last on the calendar (a tap after a range starts a new one),
     * presses request and sends the chosen type.
     */
    private static JSONObject request(AbsenceRequest screen, Date first, Date last, int type) {
        CalendarPickerView calendar = screen.findViewById(R.id.calendar);
        calendar.selectDate(first);
        // When a day was already selected, this tap made a range from it. Tapping again starts a
        // new selection holding just this day.
        if (calendar.getSelectedDates().size() != 1) {
            calendar.selectDate(first);
        }
        // For a single day no second tap is made, so exactly one day stays selected.
        if (!last.equals(first)) {
            calendar.selectDate(last);
        }
        screen.findViewById(R.id.btnRequest).performClick();
        AlertDialog dialog = screen.dialog;
        assertTrue(dialog.isShowing());
        // Type 0 leaves the radio group unchecked, which the screen refuses with a toast.
        if (type != 0) {
            ((RadioGroup) dialog.findViewById(R.id.radioGrp)).check(type);
        }
        dialog.findViewById(R.id.requestBtn).performClick();
        // The dialog closes on send whether or not a type was chosen.
        assertFalse(dialog.isShowing());
        // The JSON is read from the screen straight away, before the server has answered.
        return screen.absence;
    }

    @Test
    public void pickingAMonthShowsItWithItsRecordedAbsences() {
        signIn();
        Calendar today = Calendar.getInstance();
        Date first = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        // before a month is picked, and after the month picker is cancelled, the calendar shows this month
        AbsenceRequest unpicked = Robolectric.buildActivity(AbsenceRequest.class).setup().get();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(first, ((CalendarPickerView) unpicked.findViewById(R.id.calendar)).getSelectedDate());

        AbsenceRequest screen = open(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        // The assertion below expects today to be the first highlighted day, so the wait lasts
        // until the GET has answered and the highlights are drawn.
        waitUntil(() -> server.received("GET /api/SRAbsence 200") && !highlighted(screen).isEmpty());
        assertEquals(first, ((CalendarPickerView) screen.findViewById(R.id.calendar)).getSelectedDate());
        assertEquals(date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)), highlighted(screen).get(0));
    }

    @Test
    public void requestedDaysOffAreRecordedAndShownNextTime() throws Exception {
        signIn();
        // an absence in the same month of another year is not shown, and does not hide the others
        request(open(2028, 3), date(2028, 3, 10), date(2028, 3, 10), R.id.sickness);
        // The toast counts the days in the request: 10 April 2028 alone gives 1.
        waitUntil(() -> "1 day(s) recorded".equals(toast()));
        AbsenceRequest screen = open(2027, 3);
        JSONObject sent = request(screen, date(2027, 3, 2), date(2027, 3, 3), R.id.holidayPaid);
        waitUntil(() -> "2 day(s) recorded".equals(toast()));
        // AbsenceType holds one token per day of the month, joined by "_". Days 2 and 3 carry the
        // paid-holiday code 1, so the first four tokens read 0_1_1_0.
        assertEquals("0_1_1_0_", sent.getString("AbsenceType").substring(0, 8));
        // StaffID is the payroll number of the user signIn stored.
        assertEquals("1042", sent.getString("StaffID"));

        AbsenceRequest again = open(2027, 3);
        // Only the two April 2027 days are highlighted. The 10 April 2028 absence shares the month
        // but not the year.
        waitUntil(() -> highlighted(again).size() == 2);
        assertEquals(date(2027, 3, 2), highlighted(again).get(0));
        assertEquals(date(2027, 3, 3), highlighted(again).get(1));
    }

    @Test
    public void aRequiredUpdateSignsOutToTheLoginScreen() throws Exception {
        // Raising the server's minimum version code from 1 to 2 makes it answer the absence fetch
        // with 505.
        restartServer("\"minVersionCode\": 1", "\"minVersionCode\": 2");
        signIn();
        signedOutToUpdate(open(2027, 3));
        assertTrue(server.received("GET /api/SRAbsence 505"));
    }

    @Test
    public void cancelSendsNothingAndNoTypeIsRefused() throws Exception {
        signIn();
        AbsenceRequest screen = open(2027, 3);
        screen.findViewById(R.id.btnRequest).performClick();
        screen.dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(screen.dialog.isShowing());
        // There is no completion to wait on, so a short pause gives any stray POST time to reach
        // the server log.
        Thread.sleep(300);
        assertFalse(server.log.stream().anyMatch(line -> line.startsWith("POST")));

        request(screen, date(2027, 3, 2), date(2027, 3, 2), 0);
        waitUntil(() -> "No absence type was chosen".equals(toast()));
    }

    @Test
    public void eachTypeSendsItsCodeOnTheSelectedDaysAndZeroOnTheOthers() throws Exception {
        signIn();
        // types and codes are parallel arrays: the i-th radio button must send the i-th code, and
        // "available" sends "*".
        int[] types = {R.id.available, R.id.holidayPaid, R.id.holidayUpaid, R.id.sickness, R.id.unavailable,
                R.id.maternityLeave, R.id.paternityLeave, R.id.compassionateLeave, R.id.suspend, R.id.bankHoliday};
        String[] codes = {"*", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        AbsenceRequest screen = open(2027, 3);
        for (int i = 0; i < types.length; i++) {
            JSONObject sent = request(screen, date(2027, 3, 5), date(2027, 3, 5), types[i]);
            String[] typeOfDay = sent.getString("AbsenceType").split("_");
            // Index 4 is day 5 and index 3 is day 4, so only the selected day carries the code.
            assertEquals(codes[i], typeOfDay[4]);
            assertEquals("0", typeOfDay[3]);
            // AbsenceDate writes day/month/year with a 1-based month, so 5 April 2027 becomes
            // 5/4/2027.
            assertEquals("5/4/2027", sent.getString("AbsenceDate").split("_")[4]);
        }
        JSONObject bankHoliday = screen.absence;
        // The last request was the bank holiday. For it, SelectedDates holds the same per-day
        // tokens as AbsenceDate.
        assertEquals(bankHoliday.getString("AbsenceDate"), bankHoliday.getString("SelectedDates"));
    }

    @Test
    public void everyDayOfTheMonthGetsAToken() throws Exception {
        signIn();
        // Each row is year, 0-based month and day count: February 2027 has 28, leap February 2028
        // has 29, April 30 and May 31.
        int[][] months = {{2027, 1, 28}, {2028, 1, 29}, {2027, 3, 30}, {2027, 4, 31}};
        for (int[] month : months) {
            AbsenceRequest screen = open(month[0], month[1]);
            JSONObject sent = request(screen, date(month[0], month[1], 1), date(month[0], month[1], 1), R.id.sickness);
            // The tokens span the whole month even though only day 1 was selected.
            assertEquals(month[2], sent.getString("AbsenceDate").split("_").length);
            assertEquals(month[2], sent.getString("AbsenceType").split("_").length);
            assertEquals(month[2], sent.getString("DayPart").split("_").length);
        }
    }
}
