/*
 * Robolectric tests of the slots screen on a 360 by 720 dp display. They cover the slot list from
 * GET /api/SRShifts with each slot hour shown as a Button found by ids 101 to 105, booking a slot,
 * and pull to refresh. They also cover the site lookup, position reports through the location
 * service, and the panic button's duress alert. open builds the screen and waits for its list to
 * be fully laid out. locate sets the device position that the booking and tracking checks depend
 * on.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import Presentation.Adapters.SlotsAdapter;
import Presentation.Colors.SlotTimeTypeColor;
import Presentation.Colors.SlotTypeColor;

import WS.GetCurrentStaffSite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A phone tall enough to show all five slots of the seed data. */
@Config(qualifiers = "w360dp-h720dp")
public class SlotsTest extends AppTest {

    /** Opens the slots screen and waits for its list of slots to be shown. */
    private SlotsActivity open() {
        SlotsActivity screen = Robolectric.buildActivity(SlotsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.slotsListView);
        // Waiting for a child per adapter item works because the tall screen qualifier lets all
        // five slots be laid out at once.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return screen;
    }

    private static int background(View view) {
        // The cast holds only while the background is a plain ColorDrawable, as with the slot
        // buttons and list rows checked here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void openingRegistersTheDeviceTokenAndListsTheSlots() {
        signIn();
        // A stored token makes opening the screen register it with POST /api/Notification.
        app.getSharedPreferences("Notification", Context.MODE_PRIVATE).edit().putString("Token", "device-1").commit();
        SlotsActivity screen = open();
        waitUntil(() -> server.received("POST /api/Notification 200"));

        ListView list = screen.findViewById(R.id.slotsListView);
        assertTrue(list.getAdapter() instanceof SlotsAdapter);
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("ON", ((TextView) first.findViewById(R.id.slot_type)).getText().toString());
        assertEquals(SlotTypeColor.ON, ((TextView) first.findViewById(R.id.slot_type)).getCurrentTextColor());
        assertEquals("Harbour Dock", ((TextView) first.findViewById(R.id.slot_site)).getText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()), ((TextView) first.findViewById(R.id.slot_date)).getText().toString());
        // Slot buttons carry numeric ids rather than resource ids; the backgrounds of 101, 102 and
        // 104 give the early, in-before and late colours.
        Button hour = screen.findViewById(101);
        assertEquals("08:00", hour.getText().toString());
        assertEquals(SlotTimeTypeColor.EarlyBG, background(hour));
        assertEquals(SlotTimeTypeColor.InBeforeBG, background(screen.findViewById(102)));
        assertEquals(SlotTimeTypeColor.LateBG, background(screen.findViewById(104)));
    }

    @Test
    public void withoutSlotsTheNoDataRowShows() {
        signIn(2, 12, "mdupont", "motdepasse", "1043", "Marie", "Dupont");
        ActivityController<SlotsActivity> screen = Robolectric.buildActivity(SlotsActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.slotsListView);
        // Waits for the single no data row directly instead of using open, since exactly one child
        // is expected.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No data to display", ((TextView) list.getChildAt(0).findViewById(R.id.slot_type)).getText().toString());

        // leaving the screen lets go of the location service
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        screen.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void pullingDownReloadsTheList() {
        signIn();
        SwipeRefreshLayout swipe = open().findViewById(R.id.activity_main_swipe_refresh_layout);
        assertEquals(1, server.count("GET /api/SRShifts 200"));
        // SwipeRefreshLayout keeps its listener private, so it is called through reflection; after
        // the second GET the refresh indicator must be off.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil(() -> server.count("GET /api/SRShifts 200") == 2);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bookingASplitSlotMakesBothOfItsButtons() {
        signIn();
        // At the dock the device is on the slot's site, so booking can go through.
        locate(AT_DOCK);
        SlotsActivity screen = open();
        Button slot = screen.findViewById(102);
        Button split = screen.findViewById(103);
        slot.performClick();
        // Slot 102 is split with 103; waiting on 103's colour shows that both buttons were updated
        // after the booking GET.
        waitUntil(() -> split.getCurrentTextColor() == SlotTimeTypeColor.Made);

        assertTrue(server.received("GET /api/SRShifts/102 200"));
        assertEquals(SlotTimeTypeColor.Made, slot.getCurrentTextColor());
        assertEquals(SlotTimeTypeColor.MadeBG, background(slot));
        // Made slots lose their click listeners so they cannot be booked twice, while slot 101
        // keeps its listener.
        assertFalse(slot.hasOnClickListeners());
        assertFalse(split.hasOnClickListeners());
        assertTrue(screen.findViewById(101).hasOnClickListeners());
    }

    @Test
    public void bookingNeedsALocationOnTheSiteAndMadeSlotsDoNothing() throws Exception {
        signIn();
        SlotsActivity screen = open();
        Button slot = screen.findViewById(101);
        slot.performClick();
        // With no location known yet, the toast shows at once and the pause confirms that no
        // booking request went out.
        assertEquals("We can't get your location, please enable the location service", toast());
        Thread.sleep(300);
        assertFalse(server.received("GET /api/SRShifts/101 200"));

        locate(OFF_SITE);
        slot.performClick();
        waitUntil(() -> "You are not on site, please go to the site and try again".equals(toast()));
        // Off site the slot keeps its listener, so booking can be tried again.
        assertTrue(slot.hasOnClickListeners());

        // Slot 105 has no click listener, matching the test's rule that made slots do nothing.
        assertFalse(screen.findViewById(105).hasOnClickListeners());
    }

    @Test
    public void theShiftsSiteIsFetchedAndThePositionReported() {
        signIn();
        locate(AT_MALL);
        SlotsActivity screen = open();
        SharedPreferences site = app.getSharedPreferences("SiteData", Context.MODE_PRIVATE);
        // the last slot listed is of shift 502, at the City Mall
        waitUntil(() -> "9".equals(site.getString("SiteID", "")));
        assertEquals("City Mall", site.getString("SiteName", ""));
        assertEquals("20 High Street", site.getString("Adr", ""));

        // once a site is known, opening the screen reports the position on it, in a request of its own
        SlotsActivity again = open();
        // The second screen finds SiteID stored and reports the position for site 9 in a separate
        // request with two params.
        waitUntil(() -> server.received("GET /api/TrackStaff/9 200"));
        assertEquals(2, ReflectionHelpers.<GetCurrentStaffSite>getField(again, "getCurrentStaffSite").getParams().size());

        // and the location service reports each new position
        assertNotNull(screen.locationService);
        locate(AT_DOCK);
        waitUntil(() -> server.count("GET /api/TrackStaff/9 200") == 2);
    }

    @Test
    public void panicButtonSendsTheDuressAlert() {
        signIn();
        locate(AT_DOCK);
        SlotsActivity screen = open();
        screen.findViewById(R.id.panicBtn).performClick();
        // Idling lets the dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button sends the alert at once, and the dialog closes.
        waitUntil(() -> "Duress alert: Success".equals(toast()));
        assertTrue(server.received("POST /api/Duress 200"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void duressGoesOutWhenTheCountEndsButNotAfterCancel() throws Exception {
        signIn();
        SlotsActivity screen = open();
        screen.findViewById(R.id.panicBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neutral cancels; after 11 seconds of idle time no duress request has arrived, so the
        // countdown stops on cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(300);
        assertFalse(server.received("POST /api/Duress 200"));

        screen.findViewById(R.id.panicBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Left alone, the dialog's countdown ends within 11 seconds, the alert is posted and the
        // dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitUntil(() -> server.received("POST /api/Duress 200"));
        assertFalse(dialog.isShowing());
    }
}
