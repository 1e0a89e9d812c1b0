/*
 * Runs a CameraX capture screen inside a navigation graph. onViewCreated creates a single-thread
 * executor, adds the button overlay and posts startCamera, which fetches the camera provider
 * asynchronously and hands it to bindCamera. bindCamera binds preview and capture to the view
 * lifecycle for the current lens, and the switch button calls it again after flipping the lens.
 * takePhoto writes a JPEG into the MediaStore on the executor, then navigates to the gallery
 * destination with the saved uri on the main thread.
 */
package com.tordario.jobdeskapps.process.camera;

import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.databinding.CameraUiContainerBinding;
import app.databinding.FragmentCameraBinding;
import my.com.ne.jobdeskapps.R;

/**
 * Capture screen: a CameraX preview in view_finder, a capture button that saves a JPEG to the
 * MediaStore and opens the review screen with its uri, and a button that switches lens.
 */
public class CameraFragment extends Fragment {
    private static final String TAG = "CameraFragment";

    private FragmentCameraBinding binding;
    private CameraUiContainerBinding cameraUiBinding;
    private ProcessCameraProvider cameraProvider;
    private ImageCapture imageCapture;
    /**
     * Starts with the back lens; each switch flips the value and rebinds, which rebuilds both use
     * cases.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    /**
     * Runs the capture callbacks off the main thread; a new one is created for each view and shut
     * down in onDestroyView.
     */
    private ExecutorService cameraExecutor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCameraBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraExecutor = Executors.newSingleThreadExecutor();

        // Attached to the root so the buttons sit over the preview.
        cameraUiBinding = CameraUiContainerBinding.inflate(getLayoutInflater(), binding.getRoot(), true);
        cameraUiBinding.captureButton.setOnClickListener(v -> takePhoto());
        cameraUiBinding.switchButton.setOnClickListener(v -> {
            lensFacing = lensFacing == CameraSelector.LENS_FACING_BACK
                    ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
            bindCamera();
        });

        // Posting waits until the view finder is attached, so its surface provider exists when the
        // camera binds.
        binding.viewFinder.post(this::startCamera);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission can be revoked while the screen is in the background.
        if (!CameraPermissionFragment.Companion.hasAllPermissions(requireContext())) {
            Navigation.findNavController(requireActivity(), R.id.fragment_container)
                    .navigate(CameraDirections.actionCameraToPermission());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraExecutor.shutdown();
        // Clearing the bindings lets startCamera and bindCamera see that the view is gone and skip
        // their work.
        binding = null;
        cameraUiBinding = null;
    }

    private void startCamera() {
        if (binding == null) return;
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(requireContext());
        // The listener runs on the main executor, the thread that CameraX binding must use.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                bindCamera();
            } catch (Exception e) {
                Log.e(TAG, "Camera unavailable", e);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private void bindCamera() {
        if (cameraProvider == null || binding == null) return;

        Preview preview = new Preview.Builder().build();
        // Building a fresh ImageCapture on each bind keeps imageCapture tied to the lens that is
        // bound now.
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build();
        CameraSelector selector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        // Releases the previous lens's use cases, so only the newly built ones stay bound.
        cameraProvider.unbindAll();
        try {
            cameraProvider.bindToLifecycle(getViewLifecycleOwner(), selector, preview, imageCapture);
            preview.setSurfaceProvider(binding.viewFinder.getSurfaceProvider());
        } catch (Exception e) {
            Log.e(TAG, "Use case binding failed", e);
        }
    }

    private void takePhoto() {
        // Null until bindCamera has run once; taps before then do nothing.
        if (imageCapture == null) return;

        // Millisecond precision keeps the names of two captures in the same second distinct;
        // Locale.US keeps the digits ASCII.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from API 29, so older devices save to the default image
        // location.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/JobDesk");
        }

        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(
                requireContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).build();

        // Both callbacks run on cameraExecutor, so UI work is posted back with runOnUiThread.
        imageCapture.takePicture(options, cameraExecutor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                // The saved uri points at the new MediaStore row and is passed to the gallery
                // destination as a string argument.
                String uri = output.getSavedUri().toString();
                Log.d(TAG, "Photo saved: " + uri);
                requireActivity().runOnUiThread(() ->
                        Navigation.findNavController(requireActivity(), R.id.fragment_container)
                                .navigate(CameraDirections.actionCameraToGallery(uri)));
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                Log.e(TAG, "Photo capture failed", exception);
                requireActivity().runOnUiThread(() ->
                        Toast.makeText(requireContext(), "Capture failed", Toast.LENGTH_SHORT).show());
            }
        });
    }
}
