/*
 * Glide target that takes the bitmap decoded from the chosen photo, encodes it with BitmapEncoder
 * and writes the text into the owning AddTravelNoteActivity's photoData, which that activity's
 * validation and submit then read.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import image.BitmapEncoder;

class AddTravelNoteImageTarget extends CustomTarget<Bitmap> {
    final AddTravelNoteActivity activity;

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        storePhoto(bitmap, transition);
    }

    /**
     * Nothing needs releasing here because the bitmap is not kept after encoding.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    public void storePhoto(Bitmap bitmap, Transition<? super Bitmap> transition){
        BitmapEncoder encoder = new BitmapEncoder();
        activity.photoData = encoder.encode(bitmap);
    }

    AddTravelNoteImageTarget(AddTravelNoteActivity activity){
        super();
        this.activity = activity;
    }
}
