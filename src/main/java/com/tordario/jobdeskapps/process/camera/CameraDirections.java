/*
 * Navigation actions from the camera screen: a plain action to the permission destination, and a
 * gallery action that carries a photo_uri string. The gallery action keeps its argument in a map,
 * copies it into a Bundle for navigation, and bases equality and hashing on the URI and the action
 * id.
 */
package com.tordario.jobdeskapps.process.camera;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import my.com.ne.jobdeskapps.R;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public abstract class CameraDirections {
    public static NavDirections actionCameraToPermission() {
        return new ActionOnlyNavDirections(R.id.action_camera_to_permission);
    }

    public static ActionCameraToGallery actionCameraToGallery(
            @NonNull String photoUri) {
        return new ActionCameraToGallery(photoUri);
    }

    public static class ActionCameraToGallery implements NavDirections {
        /**
         * A raw map keyed by argument name; photo_uri is the only key ever put, once in the
         * constructor.
         */
        private final HashMap arguments = new HashMap();

        private ActionCameraToGallery(@NonNull String photoUri) {
            // @NonNull is not enforced at runtime, so a null URI is rejected here.
            if (photoUri == null) {
                throw new IllegalArgumentException("Argument \"photo_uri\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("photo_uri", photoUri);
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Only arguments actually present are copied, so the Bundle holds photo_uri as a
            // string.
            if (arguments.containsKey("photo_uri")) {
                String photoUri = (String) arguments.get("photo_uri");
                __result.putString("photo_uri", photoUri);
            }
            return __result;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int getActionId() {
            return R.id.action_camera_to_gallery;
        }

        @NonNull
        public String getPhotoUri() {
            return (String) arguments.get("photo_uri");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                ActionCameraToGallery that = (ActionCameraToGallery) object;
                // Two actions are equal only if both have or both lack the argument, their URIs
                // match (with two nulls counted as equal), and their action ids match.
                if (arguments.containsKey("photo_uri") != that.arguments.containsKey("photo_uri")) {
                    return false;
                }
                if (getPhotoUri() != null ? !getPhotoUri().equals(that.getPhotoUri()) : that.getPhotoUri() != null) {
                    return false;
                }
                return getActionId() == that.getActionId();
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines the same fields as equals with the usual 31 multiplier, so equal actions
            // give equal hashes.
            result = 31 * result + (getPhotoUri() != null ? getPhotoUri().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCameraToGallery(actionId=" + getActionId() + "){"
                    + "photoUri=" + getPhotoUri()
                    + "}";
        }
    }
}
