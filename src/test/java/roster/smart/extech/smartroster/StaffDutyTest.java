/*
 * Robolectric tests for the staff duty form and its report screen. Each test builds the StaffDuty
 * activity, fills the From and To dates and times through send, and clicks the button. It then
 * uses waitUntil to run the main looper until the background request ends in a started report
 * intent or a toast. One test opens StaffDutyRepport with that intent and checks the rows and the
 * total hours, and another gives it an empty list directly. Dates come from day, so they move with
 * the day the tests run, while counts and hours are fixed expectations.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StaffDutyTest extends AppTest {

    /**
     * Reads a TextView's shown text as a String, so EditText fields can be compared the same way.
     */
    private static String text(android.app.Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /**
     * Builds a date a given number of days from today in the form the date picker writes, with no
     * zero padding. The month gets one added because Calendar months start at zero, so 5 March
     * 2026 gives "2026-3-5".
     */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** Fills the period as the pickers write it, and sends it. */
    private static void send(StaffDuty screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.From)).setText(from);
        ((EditText) screen.findViewById(R.id.TimeFrom)).setText("0:0");
        ((EditText) screen.findViewById(R.id.To)).setText(to);
        ((EditText) screen.findViewById(R.id.TimeTo)).setText("23:59");
        // The times are written unpadded, as the time picker writes "9:7". Setting 0:0 and 23:59
        // makes the period cover whole days from the From date to the To date.
        screen.findViewById(R.id.staffBtn).performClick();
    }

    @Test
    public void theFormShowsTheUserAndNowAndThePickersFillTheTappedField() {
        signIn();
        StaffDuty screen = Robolectric.buildActivity(StaffDuty.class).setup().get();
        assertEquals("John Smith (1042)", text(screen, R.id.staff));
        assertEquals(day(0), text(screen, R.id.From));
        assertEquals(day(0), text(screen, R.id.To));
        Calendar now = Calendar.getInstance();
        // Only the text up to the first colon is compared, so a change of minute between setup and
        // this check cannot fail the test.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) + ":", text(screen, R.id.TimeFrom).substring(0, text(screen, R.id.TimeFrom).indexOf(':') + 1));

        screen.findViewById(R.id.From).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March because the picker counts months from zero, which is why the field then
        // reads "2026-3-5".
        date.updateDate(2026, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-3-5", text(screen, R.id.From));
        // The To field stays at today, so the picker only fills the field that was tapped.
        assertEquals(day(0), text(screen, R.id.To));

        screen.findViewById(R.id.TimeTo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9:7", text(screen, R.id.TimeTo));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPeriodOpensTheReportOfItsDutiesWithTheirTotal() {
        signIn();
        StaffDuty screen = Robolectric.buildActivity(StaffDuty.class).setup().get();
        send(screen, day(-4), day(0));
        // Peeking does not consume the started intent, so the next line still receives it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(StaffDutyRepport.class.getName(), report.getComponent().getClassName());
        // A period from four days ago through today should yield exactly three duties in the extra
        // passed to the report.
        assertEquals(3, ((List<Models.StaffDuty>) report.getSerializableExtra("staffDuty")).size());

        StaffDutyRepport shown = Robolectric.buildActivity(StaffDutyRepport.class, report).setup().get();
        // The total is the sum of the rows' hours. The first row alone contributes 8.5 of the
        // 16.5.
        assertEquals("16.5", text(shown, R.id.totalHours));
        ListView list = shown.findViewById(R.id.staffdutyView);
        assertEquals(3, list.getChildCount());
        assertEquals("Harbour Dock (7)", ((TextView) list.getChildAt(0).findViewById(R.id.site)).getText().toString());
        assertEquals("8.5", ((TextView) list.getChildAt(0).findViewById(R.id.hours)).getText().toString());
        // today's duty has not ended yet
        assertEquals("", ((TextView) list.getChildAt(2).findViewById(R.id.finishDate)).getText().toString());
    }

    @Test
    public void aPeriodWithoutDutiesStaysOnTheForm() {
        signIn();
        StaffDuty screen = Robolectric.buildActivity(StaffDuty.class).setup().get();
        send(screen, day(-30), day(-29));
        waitUntil(() -> "No Data To Display, Try Another Date And Time !".equals(toast()));
        // A null result means the form started no activity, so the user stays on it.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a date that cannot be read is reported, and the form is usable again
        send(screen, "soon", day(0));
        // This is checked right after the click with no wait, so the bad date must be reported
        // before any background work begins.
        assertTrue(toast().startsWith("Unparseable date"));
        // The progress layout must be hidden again, or the form would stay covered after the
        // error.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pgBarLayout).getVisibility());
    }

    @Test
    public void anEmptyReportShowsTheNoDataRow() {
        signIn();
        // Building the intent by hand bypasses the form and the server, so only the report's
        // handling of an empty list is tested.
        Intent empty = new Intent(app, StaffDutyRepport.class).putExtra("staffDuty", new ArrayList<Models.StaffDuty>());
        StaffDutyRepport shown = Robolectric.buildActivity(StaffDutyRepport.class, empty).setup().get();
        ListView list = shown.findViewById(R.id.staffdutyView);
        // With no duties, the list still shows one placeholder row rather than nothing.
        assertEquals("No data to display", ((TextView) list.getChildAt(0).findViewById(R.id.slot_type)).getText().toString());
        assertEquals("0.0", text(shown, R.id.totalHours));
    }
}
