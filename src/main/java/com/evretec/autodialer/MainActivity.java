/*
 * Hosts the bottom-navigation shell of the app. onCreate initialises Realm with the shared
 * configuration, starts and loads the banner ad, connects the nav controller to the three
 * top-level destinations, and then asks for the call, phone-state and contacts permissions.
 * onRequestPermissionsResult answers that request: if any of the three is refused, it shows a
 * toast and ends the app's task.
 */
package com.evretec.autodialer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evretec.autodialer.realm.OnChangeListener;

import io.realm.Realm;

public class MainActivity extends AppCompatActivity {
    private AdView mAdView;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 111 is handled, which is the code that checkPermissions sends.
        switch (requestCode) {
            case 111: {
                // An empty result array counts as a refusal, as does any one of the three refused.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    Toast.makeText(this, getString(R.string.grant), Toast.LENGTH_LONG).show();
                    // Finishes the activity and also removes its task from the recent-apps list.
                    finishAndRemoveTask();
                }
            }
        }
    }

    private void checkPermissions() {
        // If any one of the three permissions is missing, all three are requested together under
        // code 111.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {


            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE}, 111);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init must run before any other Realm call below.
        Realm.init(this);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Opening and closing once creates the masksDB.realm file before it becomes the default
        // configuration. If the schema has changed, the file is deleted and recreated at this
        // point, because the configuration deletes on migration.
        Realm.getInstance(OnChangeListener.mRealmConfiguration).close();
        Realm.setDefaultConfiguration(OnChangeListener.mRealmConfiguration);
        // The completion callback is empty, so the ad request below is sent without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

// Passing each menu ID as a set of Ids because each
// menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_quick_auto_call, R.id.navigation_custom_auto_call, R.id.navigation_history)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        // The action bar is first set up with the nav controller and then hidden; if there is no
        // support action bar, this step is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        checkPermissions();


    }
}
