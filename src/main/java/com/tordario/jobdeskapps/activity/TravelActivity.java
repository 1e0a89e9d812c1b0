/*
 * Shows a tabbed pager for the travel item named by the "code" intent extra, with that code as
 * both the action-bar title and the on-screen heading.
 */
package com.tordario.jobdeskapps.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.TravelPagerAdapter;
import app.databinding.TravelBinding;

import java.util.Objects;

public class TravelActivity extends AppCompatActivity {

    private TravelBinding binding;

    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TravelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final TravelPagerAdapter adapter = new TravelPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = binding.viewPager;
        viewPager.setAdapter(adapter);

        TabLayout tabs = binding.tabLayout;
        // Ties the tabs to the pager so each page gets a tab.
        tabs.setupWithViewPager(viewPager);

        // requireNonNull throws if the theme supplies no action bar; the later getSupportActionBar
        // calls rely on this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Taken from the launching intent and used only for the titles.
        this.code = getIntent().getStringExtra("code");
        getSupportActionBar().setTitle(code);
        binding.title.setText(code);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity instead of navigating to a declared parent.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
