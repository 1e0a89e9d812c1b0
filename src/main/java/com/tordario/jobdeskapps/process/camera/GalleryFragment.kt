/*
 * Shows the photo passed in the photo_uri argument and offers three actions. Retry goes back to
 * the camera. OK returns the URI to the host activity as a result and finishes it. Cancel deletes
 * the image through MediaStoreHelper and finishes. The binding is held only between onCreateView
 * and onDestroyView, and getBinding throws outside that window.
 */
package com.tordario.jobdeskapps.process.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.navigation.findNavController
import app.databinding.FragmentGalleryBinding
import mediastore.GalleryFragmentDirections
import app.mediastore.MediaStoreHelper
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import my.com.ne.jobdeskapps.R

class GalleryFragment : Fragment() {

    private var binding: FragmentGalleryBinding? = null
    private val getBinding get() = binding!!

    private lateinit var mediaStoreUtils: MediaStoreHelper



    private fun onCameraButtonClick() {
        val navController = requireActivity().findNavController(R.id.fragment_container)
        navController.navigate(GalleryFragmentDirections.actionGalleryToCamera())
    }

    private fun onSelectButtonClick(photoUri: String?) {
        Intent().also {
            it.putExtra("uri", photoUri)
            // The caller receives result code 564, with the URI string, possibly null, under the
            // "uri" extra.
            activity?.setResult(564, it)
            activity?.finish()
        }
    }

    private fun onCancelButtonClick(uri: Uri) {
        Toast.makeText(requireContext(), "Cancel", Toast.LENGTH_SHORT).show()
        // The delete runs in the fragment's lifecycle scope once the fragment reaches STARTED;
        // finish() below does not wait for it.
        lifecycleScope.launch {
            lifecycle.withStarted { }
            mediaStoreUtils.deleteImage(uri)
        }
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        val photoUri = args?.getString("photo_uri")
        Log.d("GalleryFragment", "args: $photoUri")

        // Created here because it needs an attached context; the cancel handler depends on this
        // lateinit being set.
        mediaStoreUtils = MediaStoreHelper(requireContext())
        // Uri.parse throws on a null string, so a missing photo_uri argument fails at this line.
        val uri = Uri.parse(photoUri)

        Glide.with(getBinding.imageViewer)
                .load(Uri.parse(photoUri))
                .into(getBinding.imageViewer)

        getBinding.retryText.setOnClickListener { onCameraButtonClick() }
        getBinding.okText.setOnClickListener { onSelectButtonClick(photoUri) }
        getBinding.cancelText.setOnClickListener { onCancelButtonClick(uri) }
    }


}
