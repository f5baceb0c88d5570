/*
 * Robolectric tests of the scheduled shifts screen. They cover the week view, the month view
 * chosen by a radio button, selection by long press with a checkbox per row, and confirming the
 * selection through a dialog. The selection lives in static fields of ScheduledShiftsActivity
 * shared by every instance, which is why noSelection resets them before each test. Expected days
 * come from inDays, relative to the current local date, and rows are read by child index once open
 * has waited for the full layout.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import Presentation.Adapters.EmptySlotsAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScheduledShiftsTest extends AppTest {

    /** The selection lives in static fields; a test that failed with it open must not leave it to the next. */
    @Before
    public void noSelection() {
        ScheduledShiftsActivity.actionMode = null;
        ScheduledShiftsActivity.isActionMode = false;
        ScheduledShiftsActivity.listShiftsToConfirm.clear();
    }

    private ScheduledShiftsActivity open(Intent intent) {
        ScheduledShiftsActivity screen = Robolectric.buildActivity(ScheduledShiftsActivity.class, intent).setup().get();
        ListView list = list(screen);
        // Both the adapter and a child per item are awaited so that rows can be read by child
        // index.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return screen;
    }

    private static ListView list(ScheduledShiftsActivity screen) {
        return screen.findViewById(R.id.scheduledShiftsListView);
    }

    private static String text(ListView list, int row, int view) {
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    private static CheckBox box(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.chk);
    }

    /** A long press on a shift opens the selection. */
    private static ActionMode select(ListView list) {
        // Calls the long click listener directly for row 0 rather than simulating a touch; this
        // starts the action mode.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Starting the selection rebuilds the rows with visible checkboxes, so the wait looks at
        // the new child 0.
        waitUntil(() -> list.getChildCount() > 0 && box(list, 0).getVisibility() == View.VISIBLE);
        return ScheduledShiftsActivity.actionMode;
    }

    /**
     * Uses the default zone, like the screen's own formatting, and sets the minute to 0 to match
     * the whole-hour times shown.
     */
    private static Calendar inDays(int days, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return day;
    }

    @Test
    public void openingListsTheWeeksShiftsWithConfirmedOnesChecked() {
        signIn();
        ListView list = list(open(null));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Harbour Dock", text(list, 0, R.id.sshift_siteName));
        // Days are formatted in the UK locale as a short weekday, and hours have no leading zero,
        // so 8:00 rather than 08:00.
        String day = new SimpleDateFormat("EEE", Locale.UK).format(inDays(1, 8).getTime());
        assertEquals(day + " 8:00", text(list, 0, R.id.sshift_startDate));
        assertEquals(day + " 16:00", text(list, 0, R.id.sshift_finishDate));
        // Outside selection mode an unconfirmed shift's checkbox is hidden.
        assertEquals(View.GONE, box(list, 0).getVisibility());

        // shift 503 is confirmed already
        assertEquals(View.VISIBLE, box(list, 2).getVisibility());
        assertTrue(box(list, 2).isChecked());
        // A confirmed shift keeps a checked box that cannot be clicked, so it cannot be
        // unselected.
        assertFalse(box(list, 2).isClickable());

        // without a chosen language the days are in English, as on the login screen
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().remove("lng").commit();
        assertEquals(day + " 8:00", text(list(open(null)), 0, R.id.sshift_startDate));
    }

    @Test
    public void withoutShiftsTheNoDataRowShows() {
        signIn(2, 12, "mdupont", "motdepasse", "1043", "Marie", "Dupont");
        ListView list = list(open(null));
        assertEquals("No data to display", text(list, 0, R.id.slot_type));
    }

    @Test
    public void theMonthListsMoreShiftsWithTheDayOfMonthInTheChosenLanguage() {
        signIn();
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("lng", "FR").commit();
        ScheduledShiftsActivity screen = open(null);
        screen.findViewById(R.id.monthRadio).performClick();
        ListView list = list(screen);
        // Choosing the month reloads the list, which now holds four shifts, the last 12 days ahead
        // and so beyond the week.
        waitUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);

        // Two GETs were made: the week on opening and the month after the radio click.
        assertEquals(2, server.count("GET /api/ScheduledShifts 200"));
        // In the month view the day of month precedes the weekday, in French because FR was
        // chosen.
        String day = new SimpleDateFormat("dd EEE", Locale.FRANCE).format(inDays(12, 8).getTime());
        assertEquals(day + " 8:00", text(list, 3, R.id.sshift_startDate));
    }

    @Test
    public void confirmingTheCheckedShiftsSendsThemAndShowsThemConfirmedInTheSamePeriod() {
        signIn();
        ScheduledShiftsActivity screen = open(null);
        ListView list = list(screen);
        screen.findViewById(R.id.monthRadio).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
        ActionMode mode = select(list);
        // Each checkbox click toggles that shift in the selection and the title counts the checked
        // ones, so clicking row 1 twice leaves only row 0.
        box(list, 0).performClick();
        box(list, 1).performClick();
        assertEquals("2 Items Selected", mode.getTitle().toString());
        box(list, 1).performClick();
        assertEquals("1 Items Selected", mode.getTitle().toString());

        mode.getMenu().performIdentifierAction(R.id.Add, 0);
        // Idling lets the confirmation dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Success !".equals(toast()));
        assertTrue(server.received("POST /NotifAPI/api/ShiftsConfirmation 200"));

        // After success the screen restarts itself, and the new screen's checked month radio shows
        // that the intent kept the month period.
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScheduledShiftsActivity.class.getName(), reopened.getComponent().getClassName());
        ScheduledShiftsActivity again = open(reopened);
        assertTrue(((RadioButton) again.findViewById(R.id.monthRadio)).isChecked());
        ListView shown = list(again);
        assertEquals(4, shown.getAdapter().getCount());
        assertTrue(box(shown, 0).isChecked());
        // Row 1 was unchecked before sending, so it stays unconfirmed and its box is hidden.
        assertEquals(View.GONE, box(shown, 1).getVisibility());
    }

    @Test
    public void aRequiredUpdateWhenConfirmingSignsOutToTheLoginScreen() throws Exception {
        signIn();
        ScheduledShiftsActivity screen = open(null);
        ListView list = list(screen);
        ActionMode mode = select(list);
        box(list, 0).performClick();
        // Restarting the server with a higher minVersionCode between selecting and sending makes
        // the POST get 505, and that sends the user out to the login screen.
        restartServer("\"minVersionCode\": 1", "\"minVersionCode\": 2");
        mode.getMenu().performIdentifierAction(R.id.Add, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signedOutToUpdate(screen);
        assertTrue(server.received("POST /NotifAPI/api/ShiftsConfirmation 505"));
    }

    @Test
    public void endingTheSelectionClearsItAndCancelSendsNothing() throws Exception {
        signIn();
        ScheduledShiftsActivity screen = open(null);
        ListView list = list(screen);
        ActionMode mode = select(list);
        box(list, 0).performClick();
        mode.finish();
        waitUntil(() -> list.getChildCount() > 0 && box(list, 0).getVisibility() == View.GONE);
        // Finishing the mode clears the static mode and the list of shifts to confirm.
        assertNull(ScheduledShiftsActivity.actionMode);
        assertTrue(ScheduledShiftsActivity.listShiftsToConfirm.isEmpty());

        mode = select(list);
        assertFalse(box(list, 0).isChecked());
        box(list, 0).performClick();
        mode.getMenu().performIdentifierAction(R.id.Add, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button cancels; idling 11 seconds runs out any delayed step the dialog set,
        // and the pause lets a late request arrive before checking that none was sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(300);
        assertFalse(server.received("POST /NotifAPI/api/ShiftsConfirmation 200"));

        // a period that could not be loaded while selecting leaves no shift to show when it ends
        mode = select(list);
        // With the server stopped the month load fails and the list gets an EmptySlotsAdapter;
        // ending the selection then shows zero rows rather than the week's shifts.
        server.stop();
        screen.findViewById(R.id.monthRadio).performClick();
        waitUntil(() -> list.getAdapter() instanceof EmptySlotsAdapter);
        mode.finish();
        assertEquals(0, list.getAdapter().getCount());
    }
}
