/*
 * Edits two groups of user settings stored through UserSettings: the locator type and two
 * location-check flags. The radio group stores 1000 for the Google option and 1001 for the native
 * option. Each checkbox click saves both flags together. onStart copies the stored values into the
 * controls each time the screen starts.
 */
package com.tordario.jobdeskapps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Map;

import app.core.PlayServicesChecker;
import app.core.UserSettings;

import my.com.ne.jobdeskapps.R;

public class Settings extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    UserSettings settingsStore;

    //Locator
    RadioGroup locatorGroup;
    RadioButton googleRadio;
    RadioButton nativeRadio;

    //Location checks
    CheckBox mapCheckBox;
    CheckBox addressCheckBox;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rGoogle:
                // The Google option is kept only when Play Services are available. Otherwise 1001
                // is stored and the native radio is checked, which runs this listener again for
                // rNative and shows its toast.
                if (PlayServicesChecker.isPlayServicesAvailable(this)) {
                    Toast.makeText(this, "Google Locator ON", Toast.LENGTH_SHORT).show();
                    settingsStore.setLocatorType(1000);
                }
                else {
                    Toast.makeText(this, "Google Locator cannot be set because this device doesn't have Google Play Service.", Toast.LENGTH_SHORT).show();
                    settingsStore.setLocatorType(1001);
                    nativeRadio.setChecked(true);
                }
                break;
            case R.id.rNative:
                Toast.makeText(this, "Native Locator ON", Toast.LENGTH_SHORT).show();
                settingsStore.setLocatorType(1001);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The toast reflects only the box that was clicked.
        switch (view.getId()) {
            case R.id.cbMapType:
                String message;

                if (mapCheckBox.isChecked()) {
                    message = "Map Enabled";
                }
                else {
                    message = "Map Disabled";
                }

                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.cbAddressType:
                String addressMessage;

                if (addressCheckBox.isChecked()) {
                    addressMessage = "Address Enabled";
                }
                else {
                    addressMessage = "Address Disabled";
                }
                Toast.makeText(this, addressMessage, Toast.LENGTH_SHORT).show();
                break;
        }

        // Both flags are saved together on every click, whichever box changed.
        boolean gpsChecked = mapCheckBox.isChecked();
        boolean addressChecked = addressCheckBox.isChecked();

        settingsStore.setLocationChecks(gpsChecked, addressChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        settingsStore = new UserSettings(this);

        locatorGroup = findViewById(R.id.rgLocator);
        googleRadio = findViewById(R.id.rGoogle);
        nativeRadio = findViewById(R.id.rNative);
        mapCheckBox = findViewById(R.id.cbMapType);
        addressCheckBox = findViewById(R.id.cbAddressType);

        // Listeners are attached before onStart sets the controls, so onStart's radio changes also
        // reach onCheckedChanged.
        locatorGroup.setOnCheckedChangeListener(this);
        mapCheckBox.setOnClickListener(this);
        addressCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checking a radio here fires onCheckedChanged, so each start writes the locator type back
        // and shows its toast. Any stored value other than 1000 selects the native radio.
        int locatorType = settingsStore.getLocatorType();

        if (locatorType == 1000) {
            googleRadio.setChecked(true);
        }
        else {
            nativeRadio.setChecked(true);
        }

        Map<String, Boolean> locationChecks = settingsStore.getLocationChecks();

        // Both keys have to be present; a missing key gives null, which fails when unboxed for
        // setChecked.
        mapCheckBox.setChecked(locationChecks.get("CheckLocationMap"));
        addressCheckBox.setChecked(locationChecks.get("CheckLocationAddress"));
    }
}
