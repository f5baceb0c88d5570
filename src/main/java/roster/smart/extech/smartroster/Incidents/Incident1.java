/*
 * Builds the first page of the incident form: it fills in the officer, site, address and date
 * fields from the current user and the "SiteData" and "Language" preferences, and saves every
 * field to the "IncidentsData" preferences as soon as it is set or changed. Each listener writes
 * through the single editor created in onCreateView and commits straight away, so the file always
 * holds the latest value of each field. Incident2 writes to the same "IncidentsData" file, so both
 * pages add to one shared set of incident values. If no incident number is stored yet, the
 * incident web-service task is started first.
 */
package roster.smart.extech.smartroster.Incidents;

import DAL.Implementations.UserDAO;

import Models.User;

import WS.GetIncidentWSTask;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roster.smart.extech.smartroster.R;

import static android.content.Context.MODE_PRIVATE;

public class Incident1 extends Fragment  {
    private View view;
    /**
     * pref holds the incident being entered, prefSite the current site (name, ID, address,
     * not-on-site message) and prefLng the chosen language code under "lng".
     */
    private SharedPreferences pref, prefSite,prefLng;
    private SharedPreferences.Editor editor, editorSite, editorLng;
    private GetIncidentWSTask getIncidentWSTask;
    /**
     * Loaded once per view creation and used to fill the officer label and the stored officer and
     * caller names.
     */
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = this.getActivity().getLayoutInflater().inflate(R.layout.activity_incident1, container, false);

        pref = getActivity().getApplicationContext().getSharedPreferences("IncidentsData", MODE_PRIVATE);
        editor = pref.edit();

        prefSite = getActivity().getApplicationContext().getSharedPreferences("SiteData", MODE_PRIVATE);
        editorSite = prefSite.edit();

        prefLng = getActivity().getApplicationContext().getSharedPreferences("Language", MODE_PRIVATE);
        editorLng = prefLng.edit();

        UserDAO userDAO = new UserDAO(this.getActivity());
        user = userDAO.GetCurrentUser();

        // An empty or missing "NumberOfIncident" means no incident number is stored yet, so the
        // web-service task is started with a Basic Authorization header built from the current
        // user's token.
        if(pref.getString("NumberOfIncident", "").isEmpty())
        {
            String token = UserDAO.prepareUserToken(user);
            List<NameValuePair> headersList = new ArrayList<NameValuePair>()
            {
                {
                    add(new BasicNameValuePair("Authorization", "Basic " + token));
                }
            };
            getIncidentWSTask = new GetIncidentWSTask(getActivity());
            getIncidentWSTask.setHeaders(headersList);
            getIncidentWSTask.execute();
        }

        EditText classification = view.findViewById(R.id.Classification);
        TextView Officer = view.findViewById(R.id.Officer);
        TextView From = view.findViewById(R.id.From);
        TextView To = view.findViewById(R.id.To);
        TextView TimeFrom = view.findViewById(R.id.TimeFrom);
        TextView Site = view.findViewById(R.id.Site);
        EditText Adress = view.findViewById(R.id.Adress);
        EditText PostCode = view.findViewById(R.id.PostCode);
        Switch RsnForCall = view.findViewById(R.id.ReasonForCallOut);
        EditText Whom = view.findViewById(R.id.Whom);
        EditText Time = view.findViewById(R.id.Time);

        // Both the site name and the site ID must be non-empty to show "Name (ID)" in black;
        // otherwise a red not-on-site message is shown, chosen by language code.
        if(!prefSite.getString("SiteName", "").isEmpty() && !prefSite.getString("SiteID", "").isEmpty())
        {
            Site.setTextColor(Color.parseColor("#000000"));
            Site.setText(prefSite.getString("SiteName", "")+" ("+prefSite.getString("SiteID", "")+")");
        }
        else
        {
            // Only "UK", "FR", "IT" and "DE" are handled; any other code, including an empty one,
            // leaves the site label as the layout set it. Only "UK" reads its text from the stored
            // "Message" value; the other three use fixed text.
            switch (prefLng.getString("lng", ""))
            {
                case "UK":
                    Site.setTextColor(Color.parseColor("#ff0000"));
                    Site.setText(prefSite.getString("Message", ""));
                    break;

                case "FR":
                    Site.setTextColor(Color.parseColor("#ff0000"));
                    Site.setText("Vous n'êtes pas sur site, Priére aller au site, Essayer de nouveau");
                    break;

                case "IT":
                    Site.setTextColor(Color.parseColor("#ff0000"));
                    Site.setText("Non siete nel sito, Siete pregati di andare sul sito, Riprova");
                    break;

                case "DE":
                    Site.setTextColor(Color.parseColor("#ff0000"));
                    Site.setText("Sie sind nicht vor Ort, site Bitte gehen Sie zum Standort, Versuch es noch einmal");
                    break;
            }
        }

        Adress.setText(prefSite.getString("Adr", ""));
        // The label shows the user ID in brackets, while the "Office" value stored below uses the
        // payroll number.
        Officer.setText(user.getFirstName() + " " + user.getLastName() + " (" + user.getUserID() + ")");
        editor.putString("Office", user.getFirstName() + " " + user.getLastName() + " (" + user.getPayrollNo() + ")");
        editor.commit();

        // Integer.parseInt throws on an empty or non-numeric SiteID, which skips both the "Site"
        // and the "Adress" writes, because "Site" is written first.
        try {
            editor.putInt("Site", Integer.parseInt(prefSite.getString("SiteID", "")));
            editor.commit();
            editor.putString("Adress", prefSite.getString("Adr", ""));
            editor.commit();
        } catch (Exception e) {
        }

        // The watchers on Classification, PostCode and Whom save the full field text after every
        // edit, so a cleared field is stored as an empty string rather than removed.
        classification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("Classification", s.toString());
                editor.commit();
            }
        });

        PostCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("PostCode", s.toString());
                editor.commit();
            }
        });

        Whom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("Whom", s.toString());
                editor.commit();
            }
        });

        // Both strings are taken once, when the view is created: "From" holds only the date, while
        // "To" holds the date plus hours and minutes, so "To" does not change while the page stays
        // open.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        final SimpleDateFormat formatterNow = new SimpleDateFormat("dd-MM-yyyy");
        final String time = formatter.format(new Date());
        final String timeNow = formatterNow.format(new Date());

        // Opens a 24-hour time picker that starts at the current time; the chosen time is shown
        // and saved as "TimeFrom" in HH:mm form via setTime.
        TimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String h = setTime(selectedHour, selectedMinute);

                        TimeFrom.setText(setTime(selectedHour, selectedMinute));
                        editor.putString("TimeFrom", h);
                        editor.commit();
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        From.setText(timeNow);
        To.setText(time);
        editor.putString("From", timeNow);
        editor.commit();
        editor.putString("To", time);
        editor.commit();

        // The call-out time stays disabled until the ReasonForCallOut switch is turned on.
        Time.setEnabled(false);

        RsnForCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on clears Time and Whom and stores the current user, with
                // payroll number, as "ByWhomCall". Clearing Whom also runs its watcher, so "Whom"
                // is stored as an empty string.
                if (isChecked) {
                    Time.setEnabled(true);
                    Time.setText("");

                    Whom.setEnabled(true);
                    Whom.setText("");

                    editor.putBoolean("ReasonForCallOut", true);
                    editor.commit();

                    editor.putString("ByWhomCall", user.getFirstName() + " " + user.getLastName() + " (" + user.getPayrollNo() + ")");
                    editor.commit();
                } else {
                    // The fields are cleared before they are read, so "Time" and "ByWhomCall" are
                    // always saved as empty strings here.
                    Time.setText("");
                    Time.setEnabled(false);

                    Whom.setText("");
                    Whom.setEnabled(false);

                    editor.putString("Time", Time.getText().toString());
                    editor.putString("ByWhomCall", Whom.getText().toString());
                    editor.putBoolean("ReasonForCallOut", false);
                    editor.commit();
                }
            }
        });

        // A disabled view does not deliver clicks, so this picker opens only while the switch is
        // on. Time has no text watcher, so "Time" is written only here and when the switch is
        // turned off.
        Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String h = setTime(selectedHour, selectedMinute);

                        Time.setText(setTime(selectedHour, selectedMinute));
                        editor.putString("Time", h);
                        editor.commit();
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        return view;
    }

    /**
     * Pads each part to two digits: hour 9 and minute 5 give "09:05", and 14 and 30 give "14:30".
     * Values of 10 or more are not changed.
     */
    public String setTime(int selectedHour, int selectedMinute) {
        String h = String.valueOf(selectedHour);
        String m = String.valueOf(selectedMinute);

        if (selectedHour < 10) h = "0" + h;
        if (selectedMinute < 10) m = "0" + m;

        return h + ":" + m;
    }
}
