/*
 * Saves and restores a single BadgeDrawable by wrapping it in a one-entry sparse array under key 0
 * and unwrapping the result, since BadgeUtils works only on arrays.
 */
package app.badge;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.internal.ParcelableSparseArray;

/**
 * Saves and rebuilds one badge through Material's public BadgeUtils, since BadgeDrawable keeps
 * its own save and restore calls to its package.
 */
final class BadgeStateCompat {
   private BadgeStateCompat() {
   }

   static Parcelable save(BadgeDrawable badge) {
      SparseArray<BadgeDrawable> one = new SparseArray<>(1);
      one.put(0, badge);
      // valueAt(0) reads the array's only entry, which is the saved state of badge.
      return com.google.android.material.badge.BadgeUtils.createParcelableBadgeStates(one).valueAt(0);
   }

   static BadgeDrawable restore(Context context, BadgeState.State savedState) {
      ParcelableSparseArray one = new ParcelableSparseArray();
      one.put(0, savedState);
      // get(0) matches the key used in put, returning the badge rebuilt from savedState.
      return com.google.android.material.badge.BadgeUtils.createBadgeDrawablesFromSavedStates(context, one).get(0);
   }
}
