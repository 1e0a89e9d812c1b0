package com.tordario.jobdeskapps.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.c_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.TravelPagerAdapter;
import app.databinding.TravelBinding;

import java.util.Objects;

/**
 * Shows travel pages in a tabbed ViewPager, titled with the "code" extra.
 */
public class TravelActivity extends c_2 {

    private TravelBinding binding;

    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TravelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final TravelPagerAdapter adapter = new TravelPagerAdapter(this, d0());
        ViewPager viewPager = binding.viewPager;
        viewPager.setAdapter(adapter);

        TabLayout tabs = binding.tabLayout;
        // The tabs follow the pager and its adapter.
        tabs.setupWithViewPager(viewPager);

        Objects.requireNonNull(o0()).t(true);
        o0().s(true);

        // code is null when the extra is absent. It is used for both title texts.
        this.code = getIntent().getStringExtra("code");
        o0().v(code);
        binding.title.setText(code);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow just finishes the activity.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
