/*
 * Glide target for RecordDriveLogActivity: when the photo's bitmap is ready it encodes it with
 * BitmapEncoder and stores the text in the activity's photoData, the field validateAndConfirm
 * checks and submitLog sends.
 */
package com.tordario.jobdeskapps.activity.ui.travel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import image.BitmapEncoder;

class RecordDriveLogImageTarget extends CustomTarget<Bitmap> {
    final RecordDriveLogActivity activity;

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        storePhoto(bitmap, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    /**
     * The transition argument is not used; only the bitmap is encoded.
     */
    public void storePhoto(Bitmap bitmap, Transition<? super Bitmap> transition){
        BitmapEncoder encoder = new BitmapEncoder();
        activity.photoData = encoder.encode(bitmap);
    }

    RecordDriveLogImageTarget(RecordDriveLogActivity activity){
        super();
        this.activity = activity;
    }
}
