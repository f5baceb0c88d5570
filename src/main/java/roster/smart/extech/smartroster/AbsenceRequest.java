/*
 * Lets the signed-in user mark days of one month on a calendar and submit them as an absence of a
 * chosen type. On start a month-and-year dialog opens. Picking a month narrows the calendar to
 * that month, stores its bounds in d1 and d2, and starts a GetAbsenceWSTask; done, the callback
 * that takes a List<Absence>, then highlights dates in that month. The request button snapshots
 * the selected dates and opens a dialog of absence types. Confirming builds one entry per day of
 * the month into three underscore-separated strings, packs them with the payroll number into a
 * JSON object and hands it to an AbsenceWSTask, whose outcome is shown as a toast. A navigation
 * drawer switches to the app's other screens.
 */
package roster.smart.extech.smartroster;

import DAL.Implementations.UserDAO;

import Models.Absence;
import Models.AbsenceResult;
import Models.User;

import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.AbsenceWSTask;
import WS.GetAbsenceWSTask;
import WS.IAsyncResponse;
import WS.IAsyncResult;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two callback interfaces, and both web-service tasks are given this activity as delegate.
 * The AbsenceResult methods (onSuccess, onFailure, preExecute and postExecute with a result) go
 * with the submit path. The List<Absence> methods (done, the no-argument preExecute and
 * postExecute, fail, goToUpdateApp) go with the lookup of existing absences. Most fields are
 * shared state between onCreate's listeners and these callbacks, so their order of assignment
 * matters.
 */
public class AbsenceRequest extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, IAsyncResult<AbsenceResult>, IAsyncResponse<List<Absence>> {
    /**
     * Lives in the popup layout rather than the activity layout. Its checked button id selects the
     * type code written for each chosen day.
     */
    RadioGroup radioGrp;
    private Button preRequestBtn;
    private Button requestBtn, cancelBtn;
    Calendar calendar;
    /**
     * Rebuilt empty at the start of every submit, so keys from an earlier request never carry over
     * into the next one.
     */
    JSONObject absence;
    /**
     * Built once in onCreate from the current user and sent as "Basic " plus this value in the
     * Authorization header of both tasks.
     */
    String token;
    User user;
    Date date;
    /**
     * These three strings are filled in step, one underscore-terminated token per day of the
     * month. Position n in each string describes the same day n, and the server side has to read
     * them by that position.
     */
    String AbsenceDates = "";
    String AbsenceTypes = "";
    String DayParts = "";
    /**
     * Both stay null until a month is picked in the dialog. After that, d1 is the first day of the
     * chosen month and d2 the first day of the following month. done reads both to filter and
     * re-initialise the calendar.
     */
    Date d1 = null, d2 = null;
    AlertDialog dialog;
    AbsenceWSTask absenceTask;
    GetAbsenceWSTask getAbsenceWSTask;
    private CalendarPickerView datePicker;
    /**
     * Rebuilt on each done call from the fetched absences that fall in d1's month, then passed to
     * the calendar as highlighted dates.
     */
    ArrayList<Date> requestedDates;
    /**
     * Snapshot of the calendar selection taken when the pre-request button opens the type dialog.
     * The confirm button reads this snapshot, not the live calendar.
     */
    ArrayList<Date> selectedDates;
    LinearLayout mainLayout;
    /**
     * Passed to ProgBar.show and ProgBar.hide together with mainLayout to swap between the
     * progress view and the main content.
     */
    ConstraintLayout pgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absence_request);
        // The user must be loaded first because prepareUserToken derives the header token from it.
        user = new UserDAO(this).GetCurrentUser();
        token = UserDAO.prepareUserToken(user);
        absence = new JSONObject();
        pgLayout = findViewById(R.id.pgBarLayout);
        mainLayout = findViewById(R.id.mainLayout);

        try {
            // Starts with the main layout visible. Any failure here is caught and dropped so that
            // the rest of onCreate still runs.
            ProgBar.hide(pgLayout, mainLayout);
        }catch (Exception ex){
            ex.getStackTrace();
        }
        try {

            date = new Date();
            calendar = Calendar.getInstance();
            // startMonth and endMonth both hold the current 0-based month and set the initial
            // calendar window below. endDay, with year and endMonth, makes today the dialog's
            // starting value.
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            int startMonth = calendar.get(Calendar.MONTH);
            int endMonth = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // The listener fires only when the user confirms a month, which is after the rest of
            // onCreate has finished. Everything it sets therefore replaces the initial window
            // built further down.
            DatePickerDialog android_dialog = new DatePickerDialog(this,
                    DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker picker, int selectedYear, int monthOfYear, int dayOfMonth) {
                    // DatePicker reports months from 0, while the "MM" pattern below expects 1 to
                    // 12. For June the picker gives 5, which becomes 6 here.
                    monthOfYear = monthOfYear + 1;
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, selectedYear);
                    cal.set(Calendar.MONTH, monthOfYear);
                    // Looked up again because the listener runs later, on its own path. It assigns
                    // the same view the field already holds.
                    datePicker = findViewById(R.id.calendar);


                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                    try {
                        // For June 2024 this parses "1-6-2024" into d1 and "1-7-2024" into d2. For
                        // December, month 13 is passed; SimpleDateFormat is lenient by default, so
                        // d2 rolls over to 1 January of the next year. If parsing throws, d1 and
                        // d2 keep their previous values.
                        d1 = simpleDateFormat.parse("1" + "-" + monthOfYear + "-" + selectedYear);
                        d2 = simpleDateFormat.parse("1" + "-" + (monthOfYear + 1) + "-" + selectedYear);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Re-initialising clears any earlier selection and limits the view to the
                    // chosen month. RANGE mode lets the user drag across consecutive days, and the
                    // first of the month starts out selected.
                    datePicker.init(d1, d2)
                            .inMode(CalendarPickerView.SelectionMode.RANGE)
                            .withSelectedDate(d1);
                    // The lookup is started only after d1 and d2 are set, because done filters by
                    // d1 and re-initialises the calendar with d1 and d2. A new task object is
                    // created on every pick.
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                    headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                    getAbsenceWSTask = new GetAbsenceWSTask(AbsenceRequest.this);
                    getAbsenceWSTask.delegate = AbsenceRequest.this;
                    getAbsenceWSTask.setHeaders(headers);
                    getAbsenceWSTask.execute();
                }

            }, year, endMonth, endDay) {
                // The dialog subclass hooks its own onCreate so that the day spinner can be
                // removed once the picker's views exist.
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // Hide the day spinner so only month and year can be picked
                    View dpd_datepicker = getDatePicker().findViewById(getResources().getIdentifier("day", "id", "android"));
                    dpd_datepicker.setVisibility(View.GONE);
                }
            };
            android_dialog.setTitle("                                Select Month");
            // show returns at once without waiting for a choice. The code below therefore runs
            // first and sets the calendar to the current month until the user picks one.
            android_dialog.show();




            // The range shown before a month is picked from the dialog: the current month. Calendar
            // months count from 0 and "MM" from 1, so 1 is added as in onDateSet.
            datePicker = findViewById(R.id.calendar);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            // In March (startMonth 2) this gives "1-3-yyyy" and "1-4-yyyy". In December endMonth +
            // 2 is 13, which lenient parsing turns into 1 January of the next year. d1 and d2 are
            // not set on this path.
            Date startDate = simpleDateFormat.parse("1" + "-" + (startMonth + 1) + "-" + year);
            Date endDate = simpleDateFormat.parse("1" + "-" + (endMonth + 2) + "-" + year);
            // This initial window does not start an absence lookup. Highlighted dates appear only
            // after a month is picked in the dialog.
            datePicker.init(startDate, endDate)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDate(startDate);
        }catch (Exception ex){
            ex.getStackTrace();
        }

        try {
            // The popup is inflated and built once here and reused for every request. Its radio
            // group and two buttons are kept in fields so the listeners below can reach them.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View popUpView = getLayoutInflater().inflate(R.layout.dialog_request, null);
            radioGrp = popUpView.findViewById(R.id.radioGrp);
            requestBtn = popUpView.findViewById(R.id.requestBtn);
            cancelBtn = popUpView.findViewById(R.id.cancelBtn);
            dialogBuilder.setView(popUpView);
            dialog = dialogBuilder.create();

        }catch (Exception ex){
            ex.getStackTrace();
        }



        // The main-screen button only opens the type dialog. The request itself is sent from the
        // dialog's own button.
        preRequestBtn = findViewById(R.id.btnRequest);
        preRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgBar.show(pgLayout, mainLayout);
                // Captures the selection at the moment the dialog opens. If the calendar changes
                // while the dialog is up, the change is not seen until this button is pressed
                // again.
                selectedDates = (ArrayList<Date>) datePicker.getSelectedDates();
                // Clears the previous choice so that no type is preselected. While nothing is
                // checked, getCheckedRadioButtonId returns -1.
                radioGrp.clearCheck();
                // dialog.show returns immediately, so the progress view is shown and hidden almost
                // at once around it.
                dialog.show();
                ProgBar.hide(pgLayout, mainLayout);
            }
        });
        // Builds and sends the request for the snapshot in selectedDates, using the type checked
        // in the radio group.
        requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Resetting the shared strings and the JSON object keeps a second submit from
                    // appending to the first request's data.
                    AbsenceDates = "";
                    AbsenceTypes = "";
                    DayParts = "";
                    absence = new JSONObject();

                    // -1 when no type is checked. No case then matches, and the empty JSON object
                    // is still sent below.
                    int selectedId = radioGrp.getCheckedRadioButtonId();
                    // Holds only day-of-month numbers. contains(i) below compares the int i,
                    // autoboxed, against these Integer values by equality.
                    ArrayList<Integer> calendars = new ArrayList<Integer>();
                    // This local variable shadows the calendar field. After the loop it stays on
                    // the last selected date.
                    Calendar calendar = Calendar.getInstance();
                    // Starts at 1 and is incremented on every pass together with i, so within one
                    // loop it always equals i. Only one case runs per click, so it is never reused
                    // across cases.
                    int index = 1;
                    // Month and year are taken from whichever date the loop handles last, since
                    // the calendar only spans one month. With an empty selection the loop never
                    // runs and the current date's month is used, with every type token 0.
                    for (Date date : selectedDates) {
                        calendar.setTime(date);
                        calendars.add(calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    // Days in the month of the last selected date. For February 2024 this is 29,
                    // so 29 entries are written.
                    int actualNumDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Calendar months count from 0, so one is added. June is stored as 5 and
                    // written as 6.
                    int selectedMonth = (calendar.get(Calendar.MONTH)) + 1;
                    int year = calendar.get(Calendar.YEAR);

                    // Maps the checked option to the type token written for selected days.
                    // available writes "*", holidayPaid 1, holidayUpaid 2, sickness 3, unavailable
                    // 4, maternityLeave 5, paternityLeave 6, compassionateLeave 7, suspend 8 and
                    // bankHoliday 9. Unselected days get 0 in every case.
                    switch (selectedId) {


                        // Selected days get the token "*" instead of a number.
                        case R.id.available:
                            // The branches for 28 and 29 share one body through fall-through. The
                            // 30 and 31 branches repeat the same loop, so the output depends only
                            // on actualNumDays and the type token.
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    // Walks every day of the month, not just the selected ones, so
                                    // each string always has one token per day.
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            // Trace for June 2024, 30 days, with the 3rd and 4th
                                            // selected under holidayPaid. AbsenceDates becomes
                                            // "1/6/2024_2/6/2024_..._30/6/2024_", AbsenceTypes
                                            // becomes "0_0_1_1_0_..._0_", and DayParts is "0_"
                                            // thirty times. Each string ends with a trailing
                                            // underscore.
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += "*_";
                                            // The day-part token is 0 for every day in every case.
                                            // The same value is written whether or not the day was
                                            // selected.
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += "*_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += "*_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            // The same four keys are written in each type case: the three strings
                            // plus the user's payroll number as StaffID.
                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop as above, with token 2 for selected days.
                        case R.id.holidayUpaid:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 2 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 2 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 2 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 1 for selected days.
                        case R.id.holidayPaid:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 1 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 1 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 1 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 3 for selected days.
                        case R.id.sickness:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 3 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 3 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 3 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 4 for selected days.
                        case R.id.unavailable:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 4 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 4 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 4 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 9 for selected days.
                        case R.id.bankHoliday:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 9 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 9 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 9 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                // Only this case also sends the date string under SelectedDates,
                                // alongside the same value under AbsenceDate.
                                absence.put("SelectedDates", AbsenceDates);
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 8 for selected days.
                        case R.id.suspend:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 8 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 8 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 8 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 5 for selected days.
                        case R.id.maternityLeave:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 5 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 5 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 5 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 6 for selected days.
                        case R.id.paternityLeave:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 6 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 6 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 6 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                        // Same loop, with token 7 for selected days.
                        case R.id.compassionateLeave:
                            switch (actualNumDays) {
                                case 28:
                                case 29:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 7 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 30:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 7 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                                case 31:
                                    for (int i = 1; i <= actualNumDays; i++) {
                                        if (calendars.contains(i)) {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 7 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        } else {
                                            AbsenceDates += index + "/" + selectedMonth + "/" + year + "_";
                                            AbsenceTypes += 0 + "_";
                                            DayParts += 0 + "_";
                                            index++;
                                        }
                                    }
                                    break;
                            }

                            try {
                                absence.put("AbsenceDate", AbsenceDates);
                                absence.put("AbsenceType", AbsenceTypes);
                                absence.put("DayPart", DayParts);
                                absence.put("StaffID", user.getPayrollNo());
                            } catch (JSONException e) {
                                e.printStackTrace();
                        }
                        break;
                    }

                    // The header has the same form as the one sent when a month is picked, built
                    // from the token computed in onCreate.
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                    String bearer = "Basic " + token;
                    headers.add(new BasicNameValuePair("Authorization", bearer));
                    // The task receives the JSON object assembled above. This activity is its
                    // delegate, and the AbsenceResult callbacks further down drive the progress
                    // view and the result toast.
                    absenceTask = new AbsenceWSTask(AbsenceRequest.this, absence);
                    absenceTask.delegate = AbsenceRequest.this;
                    absenceTask.setHeaders(headers);
                    absenceTask.execute();
                    // The dialog closes only after the task has started. If anything above throws,
                    // control jumps to the catch and the dialog stays open.
                    dialog.dismiss();

                }catch (Exception ex){
                    // getStackTrace only returns the trace, so the exception produces no output
                    // and the user sees no message.
                    ex.getStackTrace();
                }
            }
        });
        // Closes the popup without sending anything. The calendar selection and the selectedDates
        // snapshot are left as they are.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The toolbar must become the action bar before the drawer toggle is attached to it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the current user again from UserDAO instead of using the user field.
        User u = new UserDAO(this).GetCurrentUser();
        if (u != null) {
            TextView name = this.findViewById(R.id.FullName);
            // The name view may not be findable at this point, so the text is set only when the
            // lookup returns a view.
            if (name != null) {
                name.setText(u.getFirstName() + " " + u.getLastName());
            }
            // Skipped when no current user is stored.
            DrawerMenu.hideDutyGroup(this, u);
        }
        // No menu is inflated here, so any options shown come from elsewhere. Returning true still
        // allows the menu to be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action. Other ids go to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Logout marks every stored user inactive through the DAO, then opens the login screen
        // with a slide animation and finishes this activity so Back cannot return to it.
        if (id == R.id.nav_logout) {
            UserDAO dao = new UserDAO(this);
            dao.setAllInactive();
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
            startActivity(intent, bndlanimation);
            finish();
        } else if (id == R.id.nav_slots) {
            // Each screen switch starts the target and finishes this activity.
            // overridePendingTransition(0, 0) turns off the transition animation.
            Intent intentSlots = new Intent(this, SlotsActivity.class);
            startActivity(intentSlots);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_shifts) {
            Intent intentShifts = new Intent(this, ScheduledShiftsActivity.class);
            startActivity(intentShifts);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_incident) {
            Intent intentIncident = new Intent(this, IncidentActivity.class);
            startActivity(intentIncident);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_notif) {
            Intent intentNotification = new Intent(this, Notification.class);
            startActivity(intentNotification);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_absence) {
            // Choosing this same screen starts a fresh instance and finishes the current one. The
            // month dialog opens again and the previous selection is lost.
            Intent intentAbsence = new Intent(this, AbsenceRequest.class);
            startActivity(intentAbsence);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_staffDuty) {
            Intent intentStaffDuty = new Intent(this, StaffDuty.class);
            startActivity(intentStaffDuty);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_contactus) {
            // Opens the contact page in an external viewer through ACTION_VIEW. This activity is
            // not finished, so Back returns here.
            String url = "https://contact.example/Intranet/ContactUs.asp";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
            startActivity(i, bndlanimation);
        }

        // The drawer is closed for every item, including unmatched ids. Returning true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onSuccess(AbsenceResult result) {
try {
    // A null result shows a generic error toast. Otherwise both branches show the server message
    // with the same "Info" title, so success and refusal look alike. The progress view is not
    // touched here.
    if (result == null) {
        CustomToast toast = new CustomToast(this, "error", "Error", Toast.LENGTH_SHORT, true);
        toast.show();
    } else {
        if (result.getSuccess())
        {
            CustomToast toast = new CustomToast(this, result.getMessage(), "Info", Toast.LENGTH_SHORT, true);
            toast.show();
        }
        else {
            CustomToast toast = new CustomToast(this, result.getMessage(), "Info", Toast.LENGTH_SHORT, true);
            toast.show();
        }
    }
}catch (Exception ex){
    ex.getStackTrace();
}
    }

    @Override
    public void onFailure(AbsenceResult result) {
        try {
            ProgBar.hide(pgLayout, mainLayout);
            // "" + converts a null message to the text "null". With no result at all the toast
            // says "error" under an "Error" title.
            CustomToast toast = new CustomToast(this, "" + (result != null ? result.getMessage() : "error"), (result != null ? "Info" : "Error"), Toast.LENGTH_SHORT, true);
            toast.show();
        }catch (Exception ex){
            ex.getStackTrace();
        }
    }

    @Override
    public Boolean preExecute(AbsenceResult result) {
        try {
            // Shows the progress view before the submit runs. The returned true is the value
            // handed back to the caller.
            ProgBar.show(pgLayout, mainLayout);
        }catch (Exception ex){
            ex.getStackTrace();
        }
        return true;
    }

    @Override
    public void postExecute(AbsenceResult result) {
        try {
            // Hides the progress view once the submit finishes. Any exception here is caught and
            // dropped.
            ProgBar.hide(pgLayout, mainLayout);
        }
        catch (Exception ex){
            ex.getStackTrace();
        }
    }

    @Override
    public void done(List<Absence> absences) {
        // With a null or empty list the calendar is left as it is, with no highlights and the
        // user's current selection kept.
        if (absences == null)
            return;
        if (absences.size() == 0)
            return;
        try {

            // A new list is built on every call, so highlights from an earlier month do not carry
            // over.
            requestedDates = new ArrayList<Date>();
            // Declared outside the loop. If one entry fails to parse, it keeps the previous
            // entry's date and that date is tested again. If the first entry fails, it is null and
            // the month test throws, which the outer catch swallows, so nothing gets highlighted.
            Date date = null;
            for (int i = 0; i < absences.size(); i++){
            try {
                // The server value is ISO-like, for example "2024-06-03T00:00:00". Replacing "T"
                // with a space gives "2024-06-03 00:00:00", which matches the pattern.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(absences.get(i).AbsenceDate.replace("T", " "));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only absences in the same month and year as d1 are highlighted, matching the window shown.
            if (date.getMonth() == d1.getMonth() && date.getYear() == d1.getYear())
             requestedDates.add(date);
            }

            try {
                // Re-initialising resets the selection to d1. Anything the user selected before
                // the list arrived is discarded, and the highlights are applied to the same
                // one-month window.
                datePicker.init(d1, d2)
                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                        .withSelectedDate(d1)
                        .withHighlightedDates(requestedDates);
            }catch (Exception e){
                e.getStackTrace();
            }
        }catch (Exception ex){
            ex.getStackTrace();
        }
    }

    @Override
    public void goToUpdateApp() {
        // Delegates entirely to LoginActivity.signOutToUpdate, passing this activity.
        LoginActivity.signOutToUpdate(this);
    }

    @Override
    public Boolean preExecute() {
        try {
            // Shows the progress view while the absence list is fetched. The returned true is the
            // value handed back to the caller.
            ProgBar.show(pgLayout, mainLayout);
        }catch (Exception ex){
            ex.getStackTrace();
        }
        return true;
    }

    @Override
    public void postExecute() {
        try {
            // Hides the progress view once the absence list fetch has finished.
            ProgBar.hide(pgLayout, mainLayout);
        }
        catch (Exception ex){
            ex.getStackTrace();
        }
    }

    @Override
    public void fail(String output) {

    }
}
