/*
 * Exercises the three-step incident form against the stub server. Step 1 shows the user, date and
 * site; step 3 takes a signature and up to four photos; save and upload post them. The helpers
 * open, timeFrom, sign and takePicture replay the UI steps. Entered values are checked in the
 * IncidentsData preferences, and what was sent is checked in the server log or in step 3's Jalarm
 * field.
 */
package roster.smart.extech.smartroster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static roster.smart.extech.smartroster.StubServer.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import roster.smart.extech.smartroster.Incidents.Incident3;

public class IncidentTest extends AppTest {
    /**
     * This text is both the message open writes to SiteData when off site and the English text
     * step 1 shows in place of the site.
     */
    private static final String NOT_ON_SITE = "You are not on site, please go to the site and try again";

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Signs in with the site the slots screen found for the user's shift, and opens the form. */
    private IncidentActivity open(boolean onSite) {
        signIn();
        // Off site, the site fields are empty strings and only Message is filled.
        prefs("SiteData").edit().putString("SiteName", onSite ? "Harbour Dock" : "").putString("SiteID", onSite ? "7" : "")
                .putString("Adr", onSite ? "1 Harbour Road" : "").putString("Message", onSite ? "" : NOT_ON_SITE).commit();
        IncidentActivity screen = Robolectric.buildActivity(IncidentActivity.class).setup().get();
        // NumberOfIncident is written once GET /api/Incident answers. Until then it is empty, and
        // save sends nothing.
        waitUntil(() -> !prefs("IncidentsData").getString("NumberOfIncident", "").isEmpty());
        return screen;
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Picks the step 1 "time from" in its time picker. */
    private static void timeFrom(IncidentActivity screen, int hour, int minute) {
        screen.findViewById(R.id.TimeFrom).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted click, so the chosen time reaches the field and the preferences before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the signature screen from step 3, draws on it or not, saves, and hands the result back. */
    private static void sign(IncidentActivity screen, boolean draw) {
        screen.findViewById(R.id.signatureBtn).performClick();
        // The pad is started for a result, so its intent is replayed here into a real Signature
        // activity.
        IntentForResult pad = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Signature.class.getName(), pad.intent.getComponent().getClassName());
        Signature signature = Robolectric.buildActivity(Signature.class, pad.intent).setup().get();
        if (draw) {
            View paper = signature.findViewById(R.id.paintView);
            // These three events make one stroke from (10,10) through (120,60) to (200,30), so the
            // pad reports that something was drawn.
            paper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            paper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
            paper.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 30, 0));
        }
        signature.findViewById(R.id.saveSignatureBtn).performClick();
        assertTrue(signature.isFinishing());
        // Hands the pad's result code and intent back to the form as if the pad had returned,
        // which runs the form's result handling.
        shadowOf(screen).receiveResult(pad.intent, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
    }

    /** Taps "Take picture"; the camera writes a photo where it is asked to and returns. */
    private static void takePicture(IncidentActivity screen) throws Exception {
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btn_picture).performClick();
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The form names the file the camera should write, under Images_Upload. The test then
        // writes a 64x48 JPEG there itself.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().contains("Images_Upload"));
        try (FileOutputStream photo = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The data intent is null, so the form can find the photo only through the file it asked
        // for.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private void allowCamera() {
        // Granting these lets the picture button go straight to the camera instead of asking for
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theStepsShowTheUserAndSiteAndKeepWhatIsEntered() {
        IncidentActivity screen = open(true);
        assertTrue(server.received("GET /api/Incident 200"));
        // The seed data holds no incidents, so the count reads "0".
        assertEquals("0", prefs("IncidentsData").getString("NumberOfIncident", ""));

        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Step 3", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());

        // The officer line shows the user ID (1) in brackets, while ByWhomCall below uses the
        // payroll number (1042).
        assertEquals("John Smith (1)", text(screen, R.id.Officer));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(screen, R.id.From));
        assertEquals("Harbour Dock (7)", text(screen, R.id.Site));
        assertEquals("1 Harbour Road", text(screen, R.id.Adress));

        SharedPreferences form = prefs("IncidentsData");
        // Site ID "7" from SiteData is stored as an int under Site.
        assertEquals(7, form.getInt("Site", 0));
        ((EditText) screen.findViewById(R.id.Classification)).setText("Theft");
        timeFrom(screen, 9, 5);
        assertEquals("09:05", text(screen, R.id.TimeFrom));
        ((Switch) screen.findViewById(R.id.ReasonForCallOut)).setChecked(true);
        // Turning on reason for call-out enables the time field.
        assertTrue(screen.findViewById(R.id.Time).isEnabled());
        ((Switch) screen.findViewById(R.id.PoliceCalled)).setChecked(true);
        ((EditText) screen.findViewById(R.id.PoliceStation)).setText("Central");
        assertEquals("Theft", form.getString("Classification", ""));
        assertEquals("09:05", form.getString("TimeFrom", ""));
        assertTrue(form.getBoolean("ReasonForCallOut", false));
        assertEquals("John Smith (1042)", form.getString("ByWhomCall", ""));
        assertTrue(form.getBoolean("PoliceCalled", false));
        assertEquals("Central", form.getString("PoliceStation", ""));
    }

    @Test
    public void offSiteStepOneShowsTheMessageInTheChosenLanguage() {
        IncidentActivity screen = open(false);
        assertEquals(NOT_ON_SITE, text(screen, R.id.Site));

        prefs("Language").edit().putString("lng", "IT").commit();
        IncidentActivity italian = Robolectric.buildActivity(IncidentActivity.class).setup().get();
        // The new screen reads lng when it starts, so after "IT" is stored it shows the Italian
        // message.
        assertEquals("Non siete nel sito, Siete pregati di andare sul sito, Riprova", text(italian, R.id.Site));
    }

    @Test
    public void aDrawnSignatureIsReadyAndAnEmptyOneIsReported() {
        IncidentActivity screen = open(true);
        sign(screen, false);
        // An empty pad returns no image, so the form reports it and keeps the button enabled for
        // another try.
        assertEquals("No Signature has been drawn !", text(screen, R.id.infoUpload));
        assertTrue(screen.findViewById(R.id.signatureBtn).isEnabled());

        sign(screen, true);
        assertEquals("Signature ready to upload !", text(screen, R.id.infoUpload));
        // Once a signature is held, the button is disabled.
        assertFalse(screen.findViewById(R.id.signatureBtn).isEnabled());
    }

    @Test
    public void picturesFillTheFreeSlotsUpToFour() throws Exception {
        IncidentActivity screen = open(true);
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btn_picture).performClick();
        // Without camera permission, the tap asks for it and starts no capture.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        allowCamera();
        takePicture(screen);
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
        assertNull(((ImageView) screen.findViewById(R.id.imageView2)).getDrawable());
        // Each photo fills the next free ImageView, and the counter reads n / 4.
        assertEquals("Take picture (1 / 4)", text(screen, R.id.text_btn_camera));
        for (int i = 2; i <= 4; i++) {
            takePicture(screen);
        }
        assertEquals("Take picture (4 / 4)", text(screen, R.id.text_btn_camera));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView4)).getDrawable());

        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btn_picture).performClick();
        // A fifth tap only shows a toast; no capture is started.
        assertEquals("Just 4 pictures are allowed.", toast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void uploadSendsTheSignatureAndPicturesButNeedsTheSignature() throws Exception {
        IncidentActivity screen = open(true);
        allowCamera();
        takePicture(screen);
        screen.findViewById(R.id.btn_upload).performClick();
        // A photo alone is not enough: without a signature, upload refuses before posting
        // anything.
        assertEquals("Signature is missing !", toast());

        sign(screen, true);
        // Resetting the toasts makes the count below see only those from this upload: one report
        // for both files.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_upload).performClick();
        // One POST goes up for the signature and one for the photo.
        waitUntil(() -> server.count("POST /api/FileUploadIncident 200") == 2);
        waitUntil(() -> "1 picture uploaded successfully".equals(text(screen, R.id.infoUpload)));
        // both are named after the second they were made in, so the server may keep them as one file
        assertTrue(server.uploads.listFiles()[0].length() > 0);
        // the signature and the picture end in one report
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // a failed upload is reported, and does not spoil the next one
        server.stop();
        screen.findViewById(R.id.btn_upload).performClick();
        // With the server down, the upload fails and the info text says so.
        waitUntil(() -> "Failed to Upload".equals(text(screen, R.id.infoUpload)));
        restartServer();
        screen.findViewById(R.id.btn_upload).performClick();
        // After the restart, the same photo and signature go up again and the success text comes
        // back.
        waitUntil(() -> "Success upload".equals(toast()));
        assertEquals("1 picture uploaded successfully", text(screen, R.id.infoUpload));
    }

    @Test
    public void saveSendsTheIncidentAndStartsAFreshForm() throws Exception {
        IncidentActivity screen = open(true);
        ((EditText) screen.findViewById(R.id.Classification)).setText("Vol à l'étalage");
        // the form was opened the day before
        prefs("IncidentsData").edit().putString("From", "01-02-2026").commit();
        // With From set to 01-02-2026 and a time of 14:30, DateTimeFrom is built as 2026-02-01
        // 14:30: day-month-year reordered to year-month-day.
        timeFrom(screen, 14, 30);
        ((EditText) screen.findViewById(R.id.ByWhom)).setText("Sgt Brown");
        sign(screen, true);
        screen.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> "Successfully Added !".equals(toast()));

        assertTrue(server.received("POST /api/Incident 200"));
        // the signature not uploaded yet went first, and the incident names it
        assertTrue(server.received("POST /api/FileUploadIncident 200"));
        Fragment step3 = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Incident3).findFirst().get();
        // Step 3 keeps the JSON it posted in the private field Jalarm, read here by reflection.
        JSONObject sent = ReflectionHelpers.getField(step3, "Jalarm");
        assertEquals("Sgt Brown", sent.getString("ByWhomAction"));
        assertEquals("2026-02-01 14:30", sent.getString("DateTimeFrom"));
        // Signature carries the name of the uploaded file, which starts with IMG_, not the image
        // itself.
        assertTrue(sent.getString("Signature").startsWith("IMG_"));
        assertTrue(screen.isFinishing());
        // Saving finishes this form, starts a new IncidentActivity and clears the stored values.
        assertEquals(IncidentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs("IncidentsData").getString("TimeFrom", ""));
        // the fresh form fetches the count again, which now holds the saved incident
        Robolectric.buildActivity(IncidentActivity.class).setup();
        waitUntil(() -> "1".equals(prefs("IncidentsData").getString("NumberOfIncident", "")));
    }

    @Test
    public void aMissingStepOneValueIsReportedAndNothingSent() throws Exception {
        IncidentActivity screen = open(true);
        screen.findViewById(R.id.saveBtn).performClick();
        // The signature is checked before any step 1 value.
        assertEquals("Signature is missing !", toast());

        sign(screen, true);
        screen.findViewById(R.id.saveBtn).performClick();
        // Once signed, the next check is the time from, still empty in step 1.
        assertEquals("Date Time From is missing in Step 1 !", toast());

        // Site 0 counts as missing.
        prefs("IncidentsData").edit().putInt("Site", 0).commit();
        timeFrom(screen, 14, 30);
        screen.findViewById(R.id.saveBtn).performClick();
        assertEquals("Site is missing in Step 1 !", toast());

        // before the incident count has arrived, saving sends nothing
        prefs("IncidentsData").edit().putInt("Site", 7).putString("NumberOfIncident", "").commit();
        screen.findViewById(R.id.saveBtn).performClick();
        Thread.sleep(300);
        assertFalse(server.received("POST /api/Incident 200"));

        // a site the server does not know is refused, and the incident is not recorded as added
        prefs("IncidentsData").edit().putInt("Site", 99).putString("NumberOfIncident", "0").commit();
        // Site 99 is not in the seed data, so the server refuses it and its message is shown as a
        // toast.
        screen.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> "Unknown site".equals(toast()));
        // The default true would pass only if the flag were left unset, so this checks that false
        // was written.
        assertFalse(prefs("IncidentsData").getBoolean("IncidentInserted", true));
    }
}
