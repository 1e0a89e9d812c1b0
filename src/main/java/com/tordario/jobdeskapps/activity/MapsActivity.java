/*
 * Shows a map with one fixed marker at the coordinates passed in the "lat" and "long" extras, each
 * defaulting to 0 when missing. onCreate asks the layout's map fragment for the map
 * asynchronously, and onMapReady then places the marker, centres the camera on it and limits zoom
 * to between 10 and 14.
 */
package com.tordario.jobdeskapps.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import my.com.ne.jobdeskapps.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap map;


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        LatLng customerLocation = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("long", 0));
        map.addMarker(new MarkerOptions()
                        .position(customerLocation)
                                    .draggable(false)
                .title("You are Here"));
        map.moveCamera(CameraUpdateFactory.newLatLng(customerLocation));
        // The zoom limits are set after moveCamera, so the camera is held inside the 10 to 14
        // range from then on.
        map.setMaxZoomPreference(14f);
        map.setMinZoomPreference(10f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);


        // onMapReady runs later, once the map is available; the fragment with id map must exist in
        // activity_maps for this call to work.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. Every other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
