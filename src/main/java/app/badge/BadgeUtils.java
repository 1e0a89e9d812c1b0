/*
 * Attaches, detaches and positions badge drawables on anchor views, and turns a sparse array of
 * badges into parcelable saved states and back. Attaching first sizes the badge to the anchor's
 * drawing rect, then hosts it in one of two places. If the badge reports a custom parent, it
 * becomes that parent's foreground; otherwise it goes into the anchor's overlay. Detaching undoes
 * whichever placement applies. The save and restore helpers keep every key, and they carry a null
 * entry across as null in either direction.
 */
package app.badge;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.internal.ParcelableSparseArray;

public abstract class BadgeUtils {
   /**
    * A compile-time switch. While it is false, attaching a badge with no custom parent falls back
    * to the anchor overlay instead of throwing.
    */
   public static final boolean DEBUG_BADGE_CHECKS = false;

   public static void attachBadge(BadgeDrawable badge, View anchor, FrameLayout customParent) {
      // Bounds and coordinates are set before the badge is hosted, so it first draws at its final
      // position.
      setBadgeDrawableBounds(badge, anchor, customParent);
      if (badge.getCustomBadgeParent() != null) {
         badge.getCustomBadgeParent().setForeground(badge);
      } else {
         if (DEBUG_BADGE_CHECKS) {
            throw new IllegalArgumentException("Trying to reference null customBadgeParent");
         }

         anchor.getOverlay().add(badge);
      }

   }

   public static SparseArray restoreBadges(Context context, ParcelableSparseArray savedStates) {
      // The result is sized to the saved count, so each key maps to one restored badge, or to null
      // when its state was null.
      SparseArray badges = new SparseArray(savedStates.size());

      for(int i = 0; i < savedStates.size(); ++i) {
         int key = savedStates.keyAt(i);
         BadgeState.State savedState = (BadgeState.State)savedStates.valueAt(i);
         BadgeDrawable badge;
         if (savedState != null) {
            badge = BadgeStateCompat.restore(context, savedState);
         } else {
            badge = null;
         }

         badges.put(key, badge);
      }

      return badges;
   }

   public static ParcelableSparseArray saveBadges(SparseArray badges) {
      ParcelableSparseArray savedStates = new ParcelableSparseArray();

      // Keys are copied unchanged, so restoreBadges puts each badge back under the same id.
      for(int i = 0; i < badges.size(); ++i) {
         int key = badges.keyAt(i);
         BadgeDrawable badge = (BadgeDrawable)badges.valueAt(i);
         Parcelable savedState;
         if (badge != null) {
            savedState = BadgeStateCompat.save(badge);
         } else {
            savedState = null;
         }

         savedStates.put(key, savedState);
      }

      return savedStates;
   }

   public static void detachBadge(BadgeDrawable badge, View anchor) {
      if (badge == null) {
         return;
      }

      // The test must match the one in attachBadge, so the badge is removed from the same place it
      // was added.
      if (!DEBUG_BADGE_CHECKS && badge.getCustomBadgeParent() == null) {
         anchor.getOverlay().remove(badge);
      } else {
         badge.getCustomBadgeParent().setForeground(null);
      }

   }

   public static void setBadgeDrawableBounds(BadgeDrawable badge, View anchor, FrameLayout customParent) {
      Rect bounds = new Rect();
      // getDrawingRect gives the anchor's visible area in its own coordinates, including scroll
      // offsets.
      anchor.getDrawingRect(bounds);
      badge.setBounds(bounds);
      badge.updateBadgeCoordinates(anchor, customParent);
   }

   public static void setRectFromCenter(Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
      // Each edge is truncated toward zero. For example, centerX 10.5 with halfWidth 3 gives left
      // 7 (from 7.5) and right 13 (from 13.5).
      rect.set((int)(centerX - halfWidth), (int)(centerY - halfHeight), (int)(centerX + halfWidth), (int)(centerY + halfHeight));
   }
}
