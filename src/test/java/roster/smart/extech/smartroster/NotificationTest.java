/*
 * Robolectric tests of the shift confirmation flow. The Notification screen lists shifts passed as
 * JSON in the lstShifts extra and confirms all of them, or a checked subset, through POST
 * /NotifAPI/api/ShiftsConfirmation. On success it hands over to ScheduledShiftsActivity, whose
 * checkboxes confirmedShifts reads back. pushedShifts and shift build that JSON with
 * /Date(millis)/ times relative to now, so the shifts stay in the future on any run day. The last
 * two tests drive NotificationService directly: a token refresh, and messages that become a system
 * notification carrying the same extra.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import Business.Notification.NotificationService;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class NotificationTest extends AppTest {

    /** The push's data for shifts 501 and 502 of user 1042: tomorrow 8:00-16:00 and in three days 20:00-4:00 (UTC). */
    private static String pushedShifts() {
        // Times are built in UTC so the expected 08:00 and 16:00 hold in any machine zone, and
        // starting from tomorrow keeps the shifts ahead of now.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 0);
        long first = start.getTimeInMillis();
        long hour = 3600000L;
        // The second shift starts 60 hours after the first, that is two days later at 20:00 UTC,
        // and ends 68 hours after it, at 04:00 the next day.
        return "[" + shift(11, 501, first, first + 8 * hour) + "," + shift(12, 502, first + 60 * hour, first + 68 * hour) + "]";
    }

    private static String shift(int schedule, int id, long start, long finish) {
        // Every shift is unconfirmed (StaffConfirmed 0), and StaffID 1042 matches the payroll
        // number in the staff label that thePushedShiftsAreListed expects.
        return "{\"ScheduleID\":" + schedule + ",\"ShiftID\":" + id + ",\"SchedStartTime\":\"/Date(" + start + ")/\",\"SchedFinishTime\":\"/Date("
                + finish + ")/\",\"StaffID\":\"1042\",\"StaffConfirmed\":0}";
    }

    private Notification open(String shifts) {
        Intent intent = new Intent(app, Notification.class);
        if (shifts != null) {
            intent.putExtra("lstShifts", shifts);
        }
        Notification screen = Robolectric.buildActivity(Notification.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.shiftsListView);
        // Rows are laid out asynchronously; waiting until every adapter item has a child lets text
        // read rows by child index, which equals the position only while the whole list fits on
        // screen.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        return screen;
    }

    private static String text(ListView list, int row, int view) {
        // getChildAt takes an on-screen child index, not an adapter position.
        return ((TextView) list.getChildAt(row).findViewById(view)).getText().toString();
    }

    /** Opens the scheduled shifts screen and tells which of its rows show a confirmed shift. */
    private static boolean[] confirmedShifts() {
        ScheduledShiftsActivity screen = Robolectric.buildActivity(ScheduledShiftsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.scheduledShiftsListView);
        // The adapter is set only once the shifts are loaded, so the test waits for the adapter
        // and then for a child per item.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        boolean[] confirmed = new boolean[list.getChildCount()];
        for (int i = 0; i < confirmed.length; i++) {
            confirmed[i] = ((CheckBox) list.getChildAt(i).findViewById(R.id.chk)).isChecked();
        }
        return confirmed;
    }

    @Test
    public void thePushedShiftsAreListed() {
        signIn();
        // the day of a shift is the one of its hour, wherever the device is (8:00 UTC is 22:00 the day before here)
        TimeZone zone = TimeZone.getDefault();
        // Honolulu is UTC-10, so 08:00 UTC tomorrow is 22:00 today there; the expected date is
        // still tomorrow's, so the day follows the shift's UTC hour. The default zone is restored
        // in finally so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            ListView list = open(pushedShifts()).findViewById(R.id.shiftsListView);
            assertEquals(2, list.getAdapter().getCount());
            Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            start.add(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
            day.setTimeZone(start.getTimeZone());
            assertEquals(day.format(start.getTime()) + " 08:00", text(list, 0, R.id.shift_start));
            assertTrue(text(list, 0, R.id.shift_finish).endsWith(" 16:00"));
            assertEquals("John Smith (1042)", text(list, 0, R.id.shift_staff));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCheckedRowIsHighlightedAfterScrolling() {
        signIn();
        StringBuilder many = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            // Twenty one-hour shifts from the epoch make more rows than fit on screen, so the list
            // has to scroll.
            many.append(i == 0 ? "" : ",").append(shift(20 + i, 600 + i, 0, 3600000L));
        }
        Intent intent = new Intent(app, Notification.class).putExtra("lstShifts", many.append("]").toString());
        ListView list = Robolectric.buildActivity(Notification.class, intent).setup().get().findViewById(R.id.shiftsListView);
        list.setSelection(19);
        // Idling the main looper applies the selection and the relayout before the first visible
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        list.setItemChecked(19, true);
        // Rows scrolled off screen have no child view, so position 19 becomes a child index by
        // subtracting the first visible position.
        View row = list.getChildAt(19 - list.getFirstVisiblePosition());
        // The checked row must show the highlight colour even when its view was recycled during
        // scrolling.
        assertEquals(0xFFCCE5FF, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void withoutPushedShiftsTheNoDataRowShows() {
        signIn();
        ListView list = open(null).findViewById(R.id.shiftsListView);
        assertEquals("No data to display", text(list, 0, R.id.slot_type));
    }

    @Test
    public void confirmAllConfirmsEveryListedShift() {
        signIn();
        Notification screen = open(pushedShifts());
        screen.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "Success !".equals(toast()));
        // A 200 on the confirmation POST, together with the success toast and the start of the
        // scheduled shifts screen, shows that the whole list went out.
        assertTrue(server.received("POST /NotifAPI/api/ShiftsConfirmation 200"));
        assertEquals(ScheduledShiftsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        boolean[] confirmed = confirmedShifts();
        assertTrue(confirmed[0] && confirmed[1]);
    }

    @Test
    public void confirmSomeSendsOnlyTheCheckedShifts() {
        signIn();
        Notification screen = open(pushedShifts());
        ListView list = screen.findViewById(R.id.shiftsListView);
        list.setItemChecked(1, true);
        // The list offers no getter for its action mode, so the private mChoiceActionMode is read
        // by reflection; its title gives the count and the checked shift's id.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("1 Items Selected 502", mode.getTitle().toString());
        // While a selection is open, the confirm-all button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.confirmBtn).getVisibility());
        assertEquals(0xFFCCE5FF, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // Fires the Add menu item as a tap would, confirming only the checked shift.
        mode.getMenu().performIdentifierAction(R.id.Add, 0);
        waitUntil(() -> "Success !".equals(toast()));
        boolean[] confirmed = confirmedShifts();
        // Only shift 502 in row 1 was sent, so row 0 stays unchecked on the scheduled shifts
        // screen.
        assertEquals(false, confirmed[0]);
        assertTrue(confirmed[1]);

        // back on the list, a second selection sends only its own shift
        mode.finish();
        list.setItemChecked(0, true);
        ReflectionHelpers.<ActionMode>getField(list, "mChoiceActionMode").getMenu().performIdentifierAction(R.id.Add, 0);
        // The screen's notifConfirm field holds the request body; its ShiftID lists the checked
        // ids, each followed by an underscore, here only 501_.
        assertEquals("501_", ReflectionHelpers.<JSONObject>getField(screen, "notifConfirm").optString("ShiftID"));
        // Waiting for the second POST shows that the request went out after its body was checked.
        waitUntil(() -> server.count("POST /NotifAPI/api/ShiftsConfirmation 200") == 2);
    }

    @Test
    public void aShiftTheServerDoesNotConfirmIsReportedAsFailed() {
        signIn();
        // The server does not confirm shift 999, so the failure toast shows and no next screen is
        // started.
        Notification screen = open("[" + shift(13, 999, 0, 3600000L) + "]");
        screen.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "Failed !".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aNewDeviceTokenIsSentForTheSignedInUserElseKept() throws Exception {
        NotificationService service = Robolectric.setupService(NotificationService.class);
        // With no user signed in, the token is only saved in the Notification preferences; the
        // pause gives a request time to appear before the empty log shows none was sent.
        service.onNewToken("device-2");
        Thread.sleep(300);
        assertTrue(server.log.isEmpty());
        assertEquals("device-2", app.getSharedPreferences("Notification", Context.MODE_PRIVATE).getString("Token", ""));

        signIn();
        // Once a user is signed in, a new token is posted to /api/Notification.
        service.onNewToken("device-3");
        waitUntil(() -> server.received("POST /api/Notification 200"));
    }

    @Test
    public void aMessageWithANotificationIsShownAndOpensItsShifts() {
        signIn();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("lstShifts", pushedShifts());
        // A message with only data and no notification part puts nothing in the status bar.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle push = new Bundle(dataOnly);
        // The gcm.n keys give the copied data a notification part, whose title and body are
        // checked below.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New shifts");
        push.putString("gcm.n.body", "Please confirm your shifts");
        service.onMessageReceived(new RemoteMessage(push));
        // The channel roster.smart.extech exists after the message and has default importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("roster.smart.extech").getImportance());
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New shifts", shown.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Please confirm your shifts", shown.get(0).extras.getString(android.app.Notification.EXTRA_TEXT));
        // The notification's pending intent must open the Notification screen with the same shifts
        // JSON, and a screen built from it lists both shifts.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Notification.class.getName(), opens.getComponent().getClassName());
        assertEquals(dataOnly.getString("lstShifts"), opens.getStringExtra("lstShifts"));
        Notification screen = Robolectric.buildActivity(Notification.class, opens).setup().get();
        assertEquals(2, ((ListView) screen.findViewById(R.id.shiftsListView)).getAdapter().getCount());
    }
}
