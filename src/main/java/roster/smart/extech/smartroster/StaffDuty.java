/*
 * Lets the signed-in user pick a start and a finish date and time, sends them to a web service
 * through StaffDutyWSTask, and opens StaffDutyRepport with the duties that come back. onCreate
 * loads the current user and token from UserDAO and fills the four fields with the current date
 * and time. Each field's click handler opens a picker and records the clicked field in viewBtn,
 * and onDateSet and onTimeSet use viewBtn to choose which field gets the value. The save button
 * checks the text, builds a JSON body and an Authorization header, and runs the task with this
 * activity as its delegate. The task then reports back through done, fail, preExecute, postExecute
 * and goToUpdateApp, which show messages, open the report and toggle the progress overlay.
 */
package roster.smart.extech.smartroster;

import Business.DateTimePicker.DatePickerFragment;
import Business.DateTimePicker.TimePickerFragment;
import Business.Helper.LocaleHelper;

import DAL.Implementations.UserDAO;

import Models.User;

import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.IAsyncResponse;
import WS.StaffDutyWSTask;

import android.app.ActivityOptions;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own IAsyncResponse for StaffDutyWSTask, so the task's results and progress
 * callbacks arrive in the methods at the end of this class.
 */
public class StaffDuty extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, IAsyncResponse<List<Models.StaffDuty>> {
    /**
     * Request body for the web-service call. It lives as long as the activity, so each press of
     * save overwrites the same four keys rather than building a new object.
     */
    JSONObject JStaff = new JSONObject();
    /**
     * Holds the picker field that was clicked last. onDateSet and onTimeSet read its id to decide
     * which EditText receives the picked value, so it must be set before a picker dialog reports
     * back.
     */
    View viewBtn;
    ConstraintLayout pgLayout;
    LinearLayout mainLayout;
    User user = new User();
    StaffDutyWSTask staffDutyWSTask;
    EditText from;
    EditText to;
    EditText timeFrom;
    EditText timeTo;
    /**
     * Prepared once in onCreate from the stored user and sent as a Basic header on every save.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_duty);
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 where the month is written out below.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        pgLayout = findViewById(R.id.pgBarLayout);
        mainLayout = findViewById(R.id.mainLayout);
        // The progress overlay starts hidden and is shown only while a request is in progress.
        ProgBar.hide(pgLayout, mainLayout);

        EditText staff = findViewById(R.id.staff);
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f79b32"), PorterDuff.Mode.SRC_IN);

        UserDAO dao = new UserDAO(this);
        // Later steps read the name, payroll number and company code from this user, so a current
        // user must already be stored when this screen opens.
        user = dao.GetCurrentUser();
        token = UserDAO.prepareUserToken(user);
        staff.setText(user.getFirstName() + " " + user.getLastName() + " (" + user.getPayrollNo() + ")");

        Button saveStaff = findViewById(R.id.staffBtn);
        from = findViewById(R.id.From);
        to = findViewById(R.id.To);
        timeFrom = findViewById(R.id.TimeFrom);
        timeTo = findViewById(R.id.TimeTo);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // The fields are filled with today's date and the current time without zero padding. For
        // example, 5 March 2024 at 9:07 gives "2024-3-5" and "9:7".
        from.setText((mYear + "-" + (mMonth + 1) + "-" + mDay));
        to.setText((mYear + "-" + (mMonth + 1) + "-" + mDay));
        timeFrom.setText(mHour + ":" + mMinute);
        timeTo.setText(mHour + ":" + mMinute);
        // Each of the four click handlers opens the matching picker fragment and records the
        // clicked field in viewBtn. The picker's callback then writes into that field.
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date Picker");
                viewBtn = v;
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Date Picker");
                viewBtn = v;
            }
        });
        timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Time Picker");
                viewBtn = v;
            }
        });
        timeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "Time Picker");
                viewBtn = v;
            }
        });
        saveStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (user != null) {
                        ProgBar.show(pgLayout, mainLayout);

                        // The date and time fields are joined with a space, for example "2024-3-5
                        // 9:7", to match the year-month-day pattern below.
                        String inputFrom = from.getText() + " " + timeFrom.getText();
                        String inputTo = to.getText() + " " + timeTo.getText();

                        String pattern = "yyyy-MM-dd HH:mm";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        // The results are discarded; these calls only check the text. A
                        // ParseException skips the request and is reported. SimpleDateFormat is lenient by
                        // default, so unpadded values like "2024-3-5 9:7" pass.
                        simpleDateFormat.parse(inputFrom);
                        simpleDateFormat.parse(inputTo);

                        JStaff.put("CompanyCode", user.getCompanyCode());
                        // StaffID is sent as an int, so the payroll number text must parse as a
                        // decimal integer.
                        JStaff.put("StaffID", Integer.parseInt(user.getPayrollNo()));
                        // Start and finish are sent as the joined text, not as the dates that were
                        // parsed above.
                        JStaff.put("StartTime", from.getText() + " " + timeFrom.getText());
                        JStaff.put("FinishTime", to.getText() + " " + timeTo.getText());

                        List<NameValuePair> headers = new ArrayList<NameValuePair>();
                        // The header value is "Basic " followed by the token built in onCreate.
                        headers.add(new BasicNameValuePair("Authorization", "Basic " + token));

                        staffDutyWSTask = new StaffDutyWSTask(StaffDuty.this, JStaff);
                        // Setting this activity as the delegate makes the task report back through
                        // done, fail, preExecute, postExecute and goToUpdateApp.
                        staffDutyWSTask.delegate = StaffDuty.this;
                        staffDutyWSTask.setHeaders(headers);
                        staffDutyWSTask.execute();
                        ProgBar.hide(pgLayout, mainLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    // A date or time that cannot be parsed ends here before any request is sent,
                    // and the message is shown to the user through fail.
                    e.printStackTrace();
                    fail(e.getMessage());
                }

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

//Language
    private Resources updateView(final String locale) {
        Context context = LocaleHelper.setLocale(StaffDuty.this, locale);
        return context.getResources();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        UserDAO userDAO = new UserDAO(this);
        User user = userDAO.GetCurrentUser();
        if (user != null) {
            TextView fullName = findViewById(R.id.FullName);
            if (fullName != null) {
                fullName.setText(user.getFirstName() + " " + user.getLastName());
            }
        }
        // For company code 272 the duty group of the drawer menu is hidden, and the item listener
        // is set again on the same view.
        if (user != null && user.getCompanyCode() == 272) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.getMenu().setGroupVisible(R.id.duty, false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_logout) {
            UserDAO dao = new UserDAO(this);
            // Logout marks every stored user as inactive before going back to the login screen
            // with a slide animation.
            dao.setAllInactive();
            Intent menuActivity = new Intent(this, LoginActivity.class);
            startActivity(menuActivity, ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
            finish();
        } else if (id == R.id.nav_slots) {
            Intent menuActivity = new Intent(this, SlotsActivity.class);
            startActivity(menuActivity);
            // Each screen switch finishes this activity, and overridePendingTransition(0, 0) turns
            // off the transition animation. The contact entry opens a browser view and keeps this
            // screen open.
            StaffDuty.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_shifts) {
            Intent menuActivity = new Intent(this, ScheduledShiftsActivity.class);
            startActivity(menuActivity);
            StaffDuty.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_incident) {
            Intent menuActivity = new Intent(this, IncidentActivity.class);
            startActivity(menuActivity);
            StaffDuty.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_notif) {
            Intent menuActivity = new Intent(this, Notification.class);
            startActivity(menuActivity);
            StaffDuty.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_absence) {
            Intent menuActivity = new Intent(this, AbsenceRequest.class);
            startActivity(menuActivity);
            StaffDuty.this.finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_contactus) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://online.company.example/Intranet/ContactUs.asp"));
            startActivity(intent, ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle());
        }

        // The drawer closes for every item, including ids that no branch matches, and returning
        // true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Set Date
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        switch (viewBtn.getId()) {
            case R.id.From:
                from.setText((year + "-" + (month + 1) + "-" + dayOfMonth));
                break;
            case R.id.To:
                to.setText((year + "-" + (month + 1) + "-" + dayOfMonth));
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        switch (viewBtn.getId()) {
            case R.id.TimeFrom:
                timeFrom.setText(hourOfDay + ":" + minute);
                break;
            case R.id.TimeTo:
                timeTo.setText(hourOfDay + ":" + minute);
                break;
        }
    }

    @Override
    public void done(List<Models.StaffDuty> staffDuties) {
        ProgBar.show(pgLayout, mainLayout);
        if (staffDuties != null && staffDuties.size() == 0) {
            CustomToast customToast = new CustomToast(this, "No Data To Display, Try Another Date And Time !", "Info", Toast.LENGTH_LONG, true);
            customToast.show();
        }
        else {
            Intent intent = new Intent(this, StaffDutyRepport.class);
            // The list travels through the intent as a Serializable extra under "staffDuty", the
            // key StaffDutyRepport reads, so its runtime type must be serializable.
            intent.putExtra("staffDuty", (Serializable) staffDuties);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        ProgBar.hide(pgLayout, mainLayout);
    }

    @Override
    public void fail(String msg) {
        ProgBar.hide(pgLayout, mainLayout);
        CustomToast customToast = new CustomToast(this, msg, "Info", Toast.LENGTH_SHORT, true);
        customToast.show();
    }

    @Override
    public Boolean preExecute() {
        ProgBar.show(pgLayout, mainLayout);
        return true;
    }

    @Override
    public void postExecute() {
        ProgBar.hide(pgLayout, mainLayout);
    }

    @Override
    public void goToUpdateApp() {
        LoginActivity.signOutToUpdate(this);
    }
}
