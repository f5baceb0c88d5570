/*
 * Shows the shifts passed in the lstShifts extra as a JSON string and lets the user confirm all of
 * them or a multi-selected subset through a web service call. onCreate parses each JSON entry into
 * a ShiftsToConfirm row in listShifts and applies the stored language. It then binds either an
 * empty-state adapter or ShiftsAdapter with a modal multi-choice listener. The confirm button
 * copies every row into listShiftsToConfirm, while the multi-choice listener collects checked rows
 * there. Both paths then fill the shared notifConfirm JSON, add a Basic Authorization header and
 * run NotificationConfirmWSTask. When the result reports success, onSuccess drops the sent rows
 * from listShifts and rebinds the list; preExecute and postExecute toggle the progress overlay.
 */
package roster.smart.extech.smartroster;

import Business.Helper.LocaleHelper;
import Business.ShiftConfirmation.Confirmation;

import DAL.Implementations.UserDAO;

import Models.ShiftConfirmResult;
import Models.ShiftsConfirm;
import Models.ShiftsToConfirm;
import Models.User;

import Presentation.Adapters.EmptySlotsAdapter;
import Presentation.Adapters.IShiftAdapter;
import Presentation.Adapters.ISuccessCallBack;
import Presentation.Adapters.ShiftsAdapter;
import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.IAsyncResult;
import WS.NotificationConfirmWSTask;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IShiftAdapter so ShiftsAdapter can call back into the screen, IAsyncResult to receive
 * the confirmation result, and the drawer listener for navigation.
 */
public class Notification extends AppCompatActivity implements IShiftAdapter, IAsyncResult<ShiftConfirmResult>, NavigationView.OnNavigationItemSelectedListener {

    ListView lv;
    SwipeRefreshLayout mSwipeRefreshLayout;

    ConstraintLayout pgLayout;
    LinearLayout mainLayout;

    /**
     * Rows currently shown in the list; onSuccess shrinks it after a confirmation succeeds.
     */
    List<ShiftsToConfirm> listShifts = new ArrayList<>();
    /**
     * shift is scratch space reused by the unchecked-state handler and by onSuccess.
     */
    ShiftsToConfirm shift, shiftsToConfirm;
    /**
     * Number of rows checked in the current action mode; it is reset to 0 after Add and when the
     * mode ends.
     */
    int count = 0;
    /**
     * Rows to send. The checked-state handler and the confirm button fill it, and onSuccess reads
     * it to decide which rows to remove.
     */
    List<ShiftsToConfirm> listShiftsToConfirm;
    /**
     * ShiftIDs joined with a trailing "_" each, rebuilt from empty before every send.
     */
    String shifts = "";
    /**
     * Request body shared by both send paths; each put replaces the previous value of its key
     * rather than adding to it.
     */
    JSONObject notifConfirm = new JSONObject();
    /**
     * Basic credential built in onCreate from the current user and placed after "Basic " in the
     * Authorization header.
     */
    String token;
    Button confirmBtn;
    NotificationConfirmWSTask notificationConfirmWSTask;
    private SharedPreferences prefLng;
    private SharedPreferences.Editor editorLng;

    private ISuccessCallBack successCallBackDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDAO uDao = new UserDAO(this);
        User user = uDao.GetCurrentUser();
        try {
            // Any exception outside JSON parsing lands in the outer catch and leaves listShifts
            // with only the rows added so far. A missing extras Bundle or a non-numeric payroll
            // number at the parseInt below are examples.
            String ShiftList = this.getIntent().getExtras().getString("lstShifts");
            JSONArray shift_array = new JSONArray(ShiftList);
            // shift holds the current row's values and is copied into a new ShiftsToConfirm each
            // pass. shiftsConfirm accumulates "_"-joined strings across all rows.
            ShiftsConfirm shift = new ShiftsConfirm();
            ShiftsConfirm shiftsConfirm = new ShiftsConfirm();
            shift.CompanyCode = user.getCompanyCode();
            // CompanyCode and ID are set once here, so every parsed row carries the same user's
            // values.
            shift.ID = Integer.parseInt(user.getPayrollNo());

            try {
                SimpleDateFormat simpleDate_hour = new SimpleDateFormat("HH:mm");
                SimpleDateFormat simpleDate_date = new SimpleDateFormat("dd/MM/yyyy");
                // Both formats are pinned to UTC, so the date matches the hour shown.
                simpleDate_hour.setTimeZone(TimeZone.getTimeZone("UTC"));
                simpleDate_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (int i = 0; i < shift_array.length(); i++) {
                    // Each row appends its ScheduleID and "_". Two rows with IDs 7 and 9 add
                    // "7_9_".
                    shiftsConfirm.ScheduleIDs += shift_array.getJSONObject(i).getString("ScheduleID")+"_";
                    shift.ShiftID = shift_array.getJSONObject(i).getString("ShiftID");
                    String jsonTime = shift_array.getJSONObject(i).getString("SchedStartTime");
                    // Drops the first six and the last two characters and reads the rest as epoch
                    // milliseconds. For /Date(86400000)/ the remainder 86400000 formats as
                    // 02/01/1970 and 00:00 in UTC.
                    jsonTime = jsonTime.substring(6,jsonTime.length()-2);
                    Date resultdate = new Date(Long.parseLong(jsonTime));
                    shiftsConfirm.WKComm += simpleDate_date.format(resultdate)+"_";
                    shift.WKComm = simpleDate_date.format(resultdate);
                    String timeStringStart = simpleDate_hour.format(new Date(Long.parseLong(jsonTime)));
                    shiftsConfirm.StartTimes += timeStringStart+"_";
                    shift.StartTimes = timeStringStart;
                    jsonTime = shift_array.getJSONObject(i).getString("SchedFinishTime");
                    jsonTime = jsonTime.substring(6,jsonTime.length()-2);
                    String timeStringFinish = simpleDate_hour.format(new Date(Long.parseLong(jsonTime)));
                    shiftsConfirm.FinishTimes += timeStringFinish+"_";
                    shift.FinishTimes = timeStringFinish;
                    shiftsConfirm.StaffIDs += shift_array.getJSONObject(i).getString("StaffID")+"_";
                    // StaffIDs is set only when the row's StaffID equals the user's payroll
                    // number. Because shift is reused across passes, other rows keep the label
                    // from an earlier row or the field's initial value.
                    if(shift_array.getJSONObject(i).getString("StaffID").equals(user.getPayrollNo())){
                        shift.StaffIDs =user.getFirstName() +" "+user.getLastName()+" ("+user.getPayrollNo()+")";
                    }
                    shiftsConfirm.StaffConfirmations += shift_array.getJSONObject(i).getString("StaffConfirmed")+"_";
                    shiftsConfirm.StaffAvails = null;
                    shiftsConfirm.ScreenID = 21;
                    shiftsConfirm.NR_Denied = 0;
                    shiftsConfirm.NumWeeks = 0;

                    // The last argument is the list position that the checked-state handler
                    // compares through Position. Rows parsed here get 0.
                    ShiftsToConfirm shiftsToConfirm = new ShiftsToConfirm(shift.StaffIDs, shift.WKComm,
                            shift.StartTimes, shift.FinishTimes, shift.ShiftID, shift.CompanyCode,shift.ID,0);
                    listShifts.add(shiftsToConfirm);
                }
            } catch (JSONException e) {
                // A parse failure stops the loop at that row; rows added before it stay in
                // listShifts.
                Log.e("JSON", "There was an error parsing the JSON", e);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        prefLng = getApplicationContext().getSharedPreferences("Language", MODE_PRIVATE);
        editorLng = prefLng.edit();

        // The stored code picks the locale: UK gives en, FR gives fr, IT gives it, and any other
        // value, including a missing one, gives de.
        if (prefLng.getString("lng", "").equals("UK")) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else if (prefLng.getString("lng", "").equals("FR")) {
            Locale locale = new Locale("fr");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else if (prefLng.getString("lng", "").equals("IT")) {
            Locale locale = new Locale("it");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("de");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        // The locale is applied before inflation so the layout's strings resolve in the chosen
        // language.
        setContentView(R.layout.activity_notification);
        switch (prefLng.getString("lng", "")) {
            case "UK":
                break;
            case "FR":
                break;
            case "IT":
                break;
            default:
                break;
        }

        // With no parsed rows, the list shows EmptySlotsAdapter and no selection listener is
        // installed.
        if (listShifts != null && listShifts.size() == 0) {
            EmptySlotsAdapter emptySlotsAdapter = new EmptySlotsAdapter(Notification.this);
            ListView lv1 = findViewById(R.id.shiftsListView);
            lv1.setAdapter(emptySlotsAdapter);
        } else {
            ShiftsAdapter sftsAdapter = new ShiftsAdapter(listShifts, this, this);
            //set view from layout
            lv = findViewById(R.id.shiftsListView);
            //set adapter to listview
            lv.setAdapter(sftsAdapter);
            // Multiple-modal choice starts an action mode on the first check and routes every
            // check change through the listener below.
            lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            // listShiftsToConfirm is created only in this branch.
            listShiftsToConfirm = new ArrayList<>();
            lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked) {
                    try {
                        // The confirm button stays hidden while a selection is active;
                        // onDestroyActionMode shows it again. The listener runs only after
                        // onCreate has assigned confirmBtn further down.
                        confirmBtn.setVisibility(View.GONE);
                        if (!checked) {
                            shift = new ShiftsToConfirm();
                            // Searches from the newest entry back for the one saved with this list
                            // position and removes it. With rows 0 and 2 checked, unchecking 2
                            // matches at j = 1, leaving one entry and count 1.
                            int j = listShiftsToConfirm.size() - 1;
                            do {
                                if (listShiftsToConfirm.get(j).Position == position) {
                                    shift = listShiftsToConfirm.get(j);
                                    break;
                                }
                            } while (--j >= 0);
                            listShiftsToConfirm.remove(shift);
                            count--;
                            mode.setTitle(count + " Items Selected " + listShifts.get(position).ShiftID);
                            // getChildAt takes an index among visible children, so the adapter
                            // position is offset by the first visible one: position 5 with first
                            // visible 3 colours child 2.
                            lv.getChildAt(position - lv.getFirstVisiblePosition()).setBackgroundColor(0);
                        } else {
                            count++;
                            mode.setTitle(count + " Items Selected " + listShifts.get(position).ShiftID);
                            // The copy keeps its list position so the unchecked branch can find it
                            // later.
                            listShiftsToConfirm.add(new ShiftsToConfirm(listShifts.get(position).StaffIDs,
                                    listShifts.get(position).WKComm, listShifts.get(position).StartTimes,
                                    listShifts.get(position).FinishTimes, listShifts.get(position).ShiftID, listShifts.get(position).CompanyCode,
                                    listShifts.get(position).ID,position));
                            lv.getChildAt(position - lv.getFirstVisiblePosition()).setBackgroundColor(Color.argb(255, 204,
                                    229, 255));
                        }
                    } catch (Exception ex) {
                        ex.getStackTrace();
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.multi_select, menu);
                    // Returning true lets the action mode start with the multi_select menu.
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed here.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        // Add sends only the checked rows. With checked ShiftIDs 12 and 15,
                        // ShiftID in the request becomes "12_15_".
                        case R.id.Add:
                            // Each pass overwrites StaffIDs, CompanyCode and ID, so only the last
                            // selected entry's values remain. ShiftID carries the "_"-joined IDs
                            // of this selection, collected in shifts.
                            shifts = "";
                            for (int i = 0; i < listShiftsToConfirm.size(); i++) {
                                shifts += listShiftsToConfirm.get(i).ShiftID+"_";
                                try {
                                    notifConfirm.put("StaffIDs", listShiftsToConfirm.get(i).StaffIDs);
                                    notifConfirm.put("ShiftID", shifts);
                                    notifConfirm.put("CompanyCode", listShiftsToConfirm.get(i).CompanyCode);
                                    notifConfirm.put("ID", listShiftsToConfirm.get(i).ID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // header params
                            List<NameValuePair> headers = new ArrayList<NameValuePair>();
                            headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                            // The task receives this activity as its callback target and a
                            // Confirmation built from the same request body and progress layouts.
                            notificationConfirmWSTask = new NotificationConfirmWSTask(Notification.this,
                                    new Confirmation(Notification.this, notifConfirm, null, pgLayout, mainLayout), notifConfirm);
                            notificationConfirmWSTask.setHeaders(headers);
                            notificationConfirmWSTask.execute();
                            // Resets the counter after the request starts, without waiting for the
                            // result.
                            count = 0;
                            return true;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Ending the selection restores the button and forgets checked rows.
                    // onSuccess, if it arrives afterwards, then has no entries to match.
                    confirmBtn.setVisibility(View.VISIBLE);
                    count = 0;
                    listShiftsToConfirm.clear();
                }

            });
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        pgLayout = findViewById(R.id.pgBarLayout);
        mainLayout = findViewById(R.id.mainLayout);

        // The token is computed after the listeners are attached; this is enough because they only
        // read it when a send is triggered.
        token = UserDAO.prepareUserToken(user);
        confirmBtn = findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shifts = "";
                // Every shown row is queued with position 0 so that onSuccess removes all of them
                // once the request succeeds.
                for(int i=0;i<listShifts.size();i++){
                    listShiftsToConfirm.add(new ShiftsToConfirm(listShifts.get(i).StaffIDs,
                            listShifts.get(i).WKComm, listShifts.get(i).StartTimes,
                            listShifts.get(i).FinishTimes, listShifts.get(i).ShiftID, listShifts.get(i).CompanyCode,
                            listShifts.get(i).ID,0));
                    shifts += listShifts.get(i).ShiftID+"_";
                    try {
                        notifConfirm.put("StaffIDs", listShifts.get(i).StaffIDs);
                        notifConfirm.put("ShiftID", shifts);
                        notifConfirm.put("CompanyCode", listShifts.get(i).CompanyCode);
                        notifConfirm.put("ID", listShifts.get(i).ID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // header params
                List<NameValuePair> headers = new ArrayList<NameValuePair>();
                headers.add(new BasicNameValuePair("Authorization", "Basic " + token));
                notificationConfirmWSTask = new NotificationConfirmWSTask(Notification.this,
                        new Confirmation(Notification.this, notifConfirm, null, pgLayout, mainLayout), notifConfirm);
                notificationConfirmWSTask.setHeaders(headers);
                notificationConfirmWSTask.execute();
            }
        });
        // Setup is done, so the progress overlay is hidden and the main layout shown.
        ProgBar.hide(pgLayout, mainLayout);
    }

    /**
     * Re-reads the column labels and button text from a context localized to lng through
     * LocaleHelper, then repeats the toolbar and drawer setup.
     */
    private void updateView(String lng) {
        Context cxt = LocaleHelper.setLocale(Notification.this, lng);
        Resources resources = cxt.getResources();
        TextView lblHour = findViewById(R.id.LblHour);
        lblHour.setText(resources.getString(R.string.hour_column));
        TextView lblDate = findViewById(R.id.LblDate);
        lblDate.setText(resources.getString(R.string.date_column));
        TextView lblSite = findViewById(R.id.LblSite);
        lblSite.setText(resources.getString(R.string.site_column));
        TextView lblType = findViewById(R.id.LblType);
        lblType.setText(resources.getString(R.string.type_column));
        // After this line confirmBtn refers to the panicBtn view. Later visibility changes from
        // the selection handler act on that view.
        confirmBtn = findViewById(R.id.panicBtn);
        confirmBtn.setText(resources.getString(R.string.panic_button));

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UserDAO uDao = new UserDAO(this);
        User user = uDao.GetCurrentUser();
        if (user != null) {
            TextView fName = findViewById(R.id.FullName);
            if (fName != null)
                fName.setText(user.getFirstName() + " " + user.getLastName());
            DrawerMenu.hideDutyGroup(this, user);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout marks every stored user inactive, then opens LoginActivity with a slide animation
        // and closes this screen.
        if (id == R.id.nav_logout) {
            UserDAO userDAO = new UserDAO(this);
            userDAO.setAllInactive();
            startActivity(new Intent(Notification.this, LoginActivity.class), ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left,android.R.anim.slide_out_right).toBundle());
            finish();
        } else if (id == R.id.nav_slots) {
            // Screen changes finish this activity and turn off the transition animation so the
            // switch looks like an in-place change.
            startActivity(new Intent(Notification.this, SlotsActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_shifts) {
            startActivity(new Intent(Notification.this, ScheduledShiftsActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_incident) {
            startActivity(new Intent(Notification.this, IncidentActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_notif) {
            // already on this screen
        } else if (id == R.id.nav_absence) {
            startActivity(new Intent(Notification.this, AbsenceRequest.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.nav_staffDuty) {
            startActivity(new Intent(Notification.this, StaffDuty.class));
            finish();
            overridePendingTransition(0, 0);
        }else if (id == R.id.nav_contactus) {
            // Opens the contact page in an external viewer while keeping this screen on the stack.
            startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://contact.example/Intranet/ContactUs.asp")),
                    ActivityOptions.makeCustomAnimation(this, android.R.anim.slide_in_left,android.R.anim.slide_out_right).toBundle());
        }

        // The drawer closes whichever item was chosen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public Boolean OnItemClickListner(int myShiftID) {
        ProgBar.show(pgLayout, mainLayout);
        UserDAO uDao = new UserDAO(this);
        User user = uDao.GetCurrentUser();
        if (user != null) {
            String token = UserDAO.prepareUserToken(user);
            // parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // header params
            List<NameValuePair> headers = new ArrayList<NameValuePair>();

            ProgBar.hide(pgLayout, mainLayout);
        } else {
            ProgBar.hide(pgLayout, mainLayout);
        }
        return false;
    }

    @Override
    public void setsuccessCallBackDelegate(ISuccessCallBack callBack) {
        // Stores the callback supplied through IShiftAdapter.
        successCallBackDelegate = callBack;
    }
    @Override
    public void onSuccess(ShiftConfirmResult payload) {
        if (payload != null) {
            if (payload.getSuccess()) {
                int i,j;
                shift = new ShiftsToConfirm();
                // Each queued entry removes the first shown row with the same ShiftID, so
                // duplicate IDs in listShifts lose only one row per entry. Entries are walked from
                // last to first.
                for (j = listShiftsToConfirm.size()-1; j>=0; j--) {
                    shift = listShiftsToConfirm.get(j);
                    for (i = 0; i < listShifts.size(); i++) {
                        if(listShifts.get(i).ShiftID.equals(shift.ShiftID)){
                            listShifts.remove(i);
                            break;
                        }
                    }
                }
                // A fresh adapter is bound so the list reflects the shortened listShifts.
                ShiftsAdapter sftsAdapter = new ShiftsAdapter(listShifts, this, this);
                //set view from layout
                lv = findViewById(R.id.shiftsListView);
                //set adapter to listview
                lv.setAdapter(sftsAdapter);
                lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                CustomToast ct = new CustomToast(Notification.this,payload.getMessage(), "Info", Toast.LENGTH_SHORT, true);
                ct.show();
            }
        } else {
            CustomToast ct = new CustomToast(Notification.this,"error", "Error", Toast.LENGTH_SHORT, true);
            ct.show();
        }
    }

    @Override
    public void onFailure(ShiftConfirmResult notConfirm) {
        if (notConfirm != null) {
            CustomToast ct = new CustomToast(Notification.this,notConfirm.getMessage(), "Info", Toast.LENGTH_SHORT, true);
            ct.show();
        } else {
            CustomToast ct = new CustomToast(Notification.this,"error", "Error", Toast.LENGTH_SHORT, true);
            ct.show();
        }

    }

    @Override
    public Boolean preExecute(ShiftConfirmResult obj) {
        ProgBar.show(pgLayout, mainLayout);
        return true;
    }

    @Override
    public void postExecute(ShiftConfirmResult confirm) {
        ProgBar.hide(pgLayout, mainLayout);
    }
}
