package roster.smart.extech.smartroster;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import roster.smart.extech.smartroster.Incidents.Incident1;
import roster.smart.extech.smartroster.Incidents.Incident2;
import roster.smart.extech.smartroster.Incidents.Incident3;

/**
 * The incident / crime report: its three steps, one tab each. The steps keep what is entered in
 * the "IncidentsData" preferences, so the pages can be visited in any order.
 */
public class IncidentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident);
        DrawerMenu.setUp(this);

        ViewPager pager = findViewById(R.id.pager);
        // All three steps stay alive, so step 3 keeps its photos while the user looks at step 1.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Incident1() : position == 1 ? new Incident2() : new Incident3();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Step " + (position + 1);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DrawerMenu.showUser(this);
        return true;
    }
}
