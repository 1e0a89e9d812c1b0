/*
 * Binds the drive log screen layout to typed fields covering a vehicle status block, mileage
 * images and texts, a progress bar, a list and several vehicle detail texts. inflate builds the
 * view tree and delegates to bind, which resolves each of the thirteen child views in turn and
 * stops at the first one missing. The constructor is private and every field is checked in bind,
 * so a built instance never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import my.com.ne.jobdeskapps.R;

public final class FragmentDriveLogBinding {
  /**
   * Returned by getRoot; since the constructor is private, instances come only from bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout VehicleStatusLayout;

  @NonNull
  public final ImageView imgSetMileage;

  @NonNull
  public final ImageView ivReturnMileage;

  @NonNull
  public final ProgressBar ploadingbar;

  @NonNull
  public final RecyclerView rvTravelStatusList;

  @NonNull
  public final TextView textView135;

  @NonNull
  public final TextView tvEndMileage;

  @NonNull
  public final TextView tvStartMileage;

  @NonNull
  public final TextView tvVehicleBrand;

  @NonNull
  public final TextView tvVehicleModel;

  @NonNull
  public final TextView tvVehicleName;

  @NonNull
  public final TextView tvVehiclePlate;

  @NonNull
  public final TextView tvVehicleType;

  /**
   * Stores the views bind has already resolved, unchanged. The argument order must match the call
   * at the end of bind, because many parameters are TextViews and a swap between two of them would
   * still type-check.
   */
  private FragmentDriveLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout VehicleStatusLayout, @NonNull ImageView imgSetMileage,
      @NonNull ImageView ivReturnMileage, @NonNull ProgressBar ploadingbar,
      @NonNull RecyclerView rvTravelStatusList, @NonNull TextView textView135,
      @NonNull TextView tvEndMileage, @NonNull TextView tvStartMileage,
      @NonNull TextView tvVehicleBrand, @NonNull TextView tvVehicleModel,
      @NonNull TextView tvVehicleName, @NonNull TextView tvVehiclePlate,
      @NonNull TextView tvVehicleType) {
    this.rootView = rootView;
    this.VehicleStatusLayout = VehicleStatusLayout;
    this.imgSetMileage = imgSetMileage;
    this.ivReturnMileage = ivReturnMileage;
    this.ploadingbar = ploadingbar;
    this.rvTravelStatusList = rvTravelStatusList;
    this.textView135 = textView135;
    this.tvEndMileage = tvEndMileage;
    this.tvStartMileage = tvStartMileage;
    this.tvVehicleBrand = tvVehicleBrand;
    this.tvVehicleModel = tvVehicleModel;
    this.tvVehicleName = tvVehicleName;
    this.tvVehiclePlate = tvVehiclePlate;
    this.tvVehicleType = tvVehicleType;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriveLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the layout root rather than the parent. The
    // root is added by hand only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_drive_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriveLogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and each one assigns id first, so after a break id identifies
    // exactly the first missing view. When several views are missing, only that first one is
    // reported.
    missingId: {
      id = R.id.VehicleStatusLayout;
      LinearLayout VehicleStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (VehicleStatusLayout == null) {
        break missingId;
      }

      id = R.id.imgSetMileage;
      ImageView imgSetMileage = ViewBindings.findChildViewById(rootView, id);
      if (imgSetMileage == null) {
        break missingId;
      }

      id = R.id.ivReturnMileage;
      ImageView ivReturnMileage = ViewBindings.findChildViewById(rootView, id);
      if (ivReturnMileage == null) {
        break missingId;
      }

      id = R.id.ploadingbar;
      ProgressBar ploadingbar = ViewBindings.findChildViewById(rootView, id);
      if (ploadingbar == null) {
        break missingId;
      }

      id = R.id.rvTravelStatusList;
      RecyclerView rvTravelStatusList = ViewBindings.findChildViewById(rootView, id);
      if (rvTravelStatusList == null) {
        break missingId;
      }

      id = R.id.textView135;
      TextView textView135 = ViewBindings.findChildViewById(rootView, id);
      if (textView135 == null) {
        break missingId;
      }

      // From here the resource ids use underscores while the fields use camel case, for example
      // tv_end_mileage maps to tvEndMileage.
      id = R.id.tv_end_mileage;
      TextView tvEndMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvEndMileage == null) {
        break missingId;
      }

      id = R.id.tv_start_mileage;
      TextView tvStartMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvStartMileage == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_brand;
      TextView tvVehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleBrand == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_model;
      TextView tvVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleModel == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_name;
      TextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_plate;
      TextView tvVehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvVehiclePlate == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_type;
      TextView tvVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleType == null) {
        break missingId;
      }

      // Every lookup succeeded by this point, so each argument is non-null. The root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentDriveLogBinding((ConstraintLayout) rootView, VehicleStatusLayout,
          imgSetMileage, ivReturnMileage, ploadingbar, rvTravelStatusList, textView135, tvEndMileage,
          tvStartMileage, tvVehicleBrand, tvVehicleModel, tvVehicleName, tvVehiclePlate,
          tvVehicleType);
    }
    // The message joins the fixed prefix with the full resource name. For example, when only the
    // last view is absent the text ends in id/tv_vehicle_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
