/*
 * A full-screen photo screen: onCreate inflates the binding and sets it as content, and each
 * onResume posts a delayed step that hides the system bars.
 */
package com.tordario.jobdeskapps.process.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.databinding.PhotoBinding;

public final class PhotoActivity extends AppCompatActivity {
    private PhotoBinding binding;

    private final void setupWindow() {
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(getWindow(), binding.container);
        insetsController.hide(WindowInsetsCompat.Type.systemBars());
        // An edge swipe shows the bars briefly, and they hide again on their own.
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    private static final void setupWindowDelayed(PhotoActivity photoActivity) {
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

        // Posted on the container's queue with a 500 ms delay, so it runs after onResume returns;
        // binding is already set by onCreate.
        binding.container.postDelayed(() -> setupWindowDelayed(PhotoActivity.this), 500L);
    }
}
