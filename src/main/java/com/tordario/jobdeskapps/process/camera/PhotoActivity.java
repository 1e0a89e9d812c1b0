package com.tordario.jobdeskapps.process.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.y2_2;
import androidx.core.view.z1_2;

import app.databinding.PhotoBinding;

import b7.l;

public final class PhotoActivity extends AppCompatActivity {
    private PhotoBinding binding;

    private final void setupWindow() {
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        y2_2 insetsController = new y2_2(getWindow(), binding.container);
        insetsController.a(z1_2.m_2.h());
        insetsController.d(2);
    }

    private static final void setupWindowDelayed(PhotoActivity photoActivity) {
        l.f(photoActivity, "this$0");
        photoActivity.setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, 500 ms later, on the container's message queue; binding is already
        // set in onCreate.
        binding.container.postDelayed(() -> setupWindowDelayed(PhotoActivity.this), 500L);
    }
}
