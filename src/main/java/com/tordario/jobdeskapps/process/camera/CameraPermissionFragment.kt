/*
 * Acts as a gate before the camera screen. On creation it checks every permission in the shared
 * CameraPermissions list, requests any that are missing and navigates to the camera once all are
 * held. On Android 9 and below it first adds WRITE_EXTERNAL_STORAGE to that list, so both the
 * check and the request cover it.
 */
package com.tordario.jobdeskapps.process.camera

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.navigation.findNavController
import mediastore.CameraPermissionFragmentDirections
import mediastore.CameraPermissions
import kotlinx.coroutines.launch
import my.com.ne.jobdeskapps.R

class CameraPermissionFragment : Fragment() {
    companion object {
        /**
         * Stops at the first permission that is not granted; an empty list yields true.
         */
        fun hasAllPermissions(context: Context): Boolean {
            for (permission in CameraPermissions.permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs launchers to
     * exist before the fragment is created. The request counts as denied only when a listed
     * permission maps to false; keys outside the list are ignored.
     */
    private val permissionLauncher = registerForActivityResult(RequestMultiplePermissions()) { it ->
        val permissionGranted = it.entries.all { input ->
            if(input.key in CameraPermissions.permissions && !input.value) false
            else true
        }
        if(!permissionGranted)
            Toast.makeText(context, "Permission request Denied", Toast.LENGTH_LONG).show()
        else navigateToCameraWhenStarted()
    }

    private fun navigateToCameraWhenStarted() {
        lifecycleScope.launch {
            // Suspends until the lifecycle is STARTED, so navigation never runs while onCreate is
            // still in progress.
            lifecycle.withStarted { }
            val navController = requireActivity().findNavController(R.id.fragment_container)
            navController.navigate(CameraPermissionFragmentDirections.actionPermissionToCamera())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //-- On Android 9 and below, also request WRITE_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Writes the extended array back to the shared list, so the hasAllPermissions check
            // below includes the storage permission.
            CameraPermissions.permissions = CameraPermissions.permissions
                    .toMutableList()
                    .apply {
                        add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    .toTypedArray()
        }

        if (!hasAllPermissions(requireContext())) {
            permissionLauncher.launch(CameraPermissions.permissions)
        } else {
            navigateToCameraWhenStarted()
        }
    }
}
