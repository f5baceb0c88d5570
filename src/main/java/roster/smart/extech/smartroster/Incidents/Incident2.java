/*
 * Builds the second page of the incident form, where the user records whether the fire brigade, an
 * ambulance or the police were called, by whom, and the police station and contact. Each switch
 * and text field writes its value to the same "IncidentsData" preferences that Incident1 uses, and
 * commits on every change. Like Incident1, it starts the incident web-service task when no
 * incident number is stored yet.
 */
package roster.smart.extech.smartroster.Incidents;

import DAL.Implementations.UserDAO;

import Models.GetIncidentResult;
import Models.User;

import WS.GetIncidentWSTask;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roster.smart.extech.smartroster.R;

import static android.content.Context.MODE_PRIVATE;

public class Incident2 extends Fragment {
    private View view;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private GetIncidentResult incident;
    private GetIncidentWSTask getIncidentWSTask;
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.activity_incident2, container, false);

        pref = getActivity().getApplicationContext().getSharedPreferences("IncidentsData", MODE_PRIVATE);
        editor = pref.edit();

        UserDAO userDAO = new UserDAO(this.getActivity());
        user = userDAO.GetCurrentUser();

        // Same check as on the first page: an empty "NumberOfIncident" starts the web-service task
        // with a Basic Authorization header from the current user's token.
        if (pref.getString("NumberOfIncident", "").isEmpty()) {
            String token = UserDAO.prepareUserToken(user);
            List<NameValuePair> headersList = new ArrayList<NameValuePair>() {
                {
                    add(new BasicNameValuePair("Authorization", "Basic " + token));
                }
            };
            getIncidentWSTask = new GetIncidentWSTask(getActivity());
            getIncidentWSTask.setHeaders(headersList);
            getIncidentWSTask.execute();
        }

        Switch BrigadeCalled = view.findViewById(R.id.BrigadeCalled);
        EditText ByWhom = view.findViewById(R.id.ByWhom);
        Switch AmbulanceCalled = view.findViewById(R.id.AmbulanceCalled);
        Switch PoliceCalled = view.findViewById(R.id.PoliceCalled);
        EditText PoliceStation = view.findViewById(R.id.PoliceStation);
        EditText PoliceContactBy = view.findViewById(R.id.PoliceContactBy);

        // A switch value is stored only when the user toggles it, so a switch that was never
        // touched leaves its key unset rather than false.
        BrigadeCalled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("BrigadeCalled", true);
                    editor.commit();
                } else {
                    editor.putBoolean("BrigadeCalled", false);
                    editor.commit();
                }
            }
        });
        // Saved as "ByWhomAction", a key kept apart from the first page's "ByWhomCall" and "Whom".
        ByWhom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("ByWhomAction", s.toString());
                editor.commit();
            }
        });

        AmbulanceCalled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("AmbulanceCalled", true);
                    editor.commit();
                } else {
                    editor.putBoolean("AmbulanceCalled", false);
                    editor.commit();
                }
            }
        });

        PoliceCalled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning police on enables the station and contact fields and clears them; the
                // clear runs their watchers, which store empty strings until the user types.
                if (isChecked) {
                    PoliceStation.setEnabled(true);
                    PoliceStation.setText("");

                    PoliceContactBy.setEnabled(true);
                    PoliceContactBy.setText("");

                    editor.putBoolean("PoliceCalled", true);
                    editor.commit();
                } else {
                    // Turning police off reads the fields only after clearing them, so
                    // "PoliceStation" and "PoliceContactBy" are always stored as empty strings
                    // along with PoliceCalled set to false.
                    PoliceStation.setEnabled(false);
                    PoliceStation.setText("");

                    PoliceContactBy.setEnabled(false);
                    PoliceContactBy.setText("");

                    editor.putString("PoliceStation", PoliceStation.getText().toString());
                    editor.putString("PoliceContactBy", PoliceContactBy.getText().toString());
                    editor.putBoolean("PoliceCalled", false);
                    editor.commit();
                }
            }

        });

        // The station and contact watchers store the whole field text after each edit, and also
        // run when the switch listener clears the fields.
        PoliceStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("PoliceStation", s.toString());
                editor.commit();
            }
        });

        PoliceContactBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                editor.putString("PoliceContactBy", s.toString());
                editor.commit();
            }
        });

        return view;
    }
}
