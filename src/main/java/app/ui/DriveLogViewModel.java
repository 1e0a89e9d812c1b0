/*
 * Holds the loaded drive-log listing for DriveLogFragment, which writes it through setDriveLog and
 * observes it through getDriveLog.
 */
package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.model.PromoListing;

public class DriveLogViewModel extends ViewModel {

    private MutableLiveData<String> sectionInput = new MutableLiveData<>();

    private LiveData<String> sectionTitle =
            Transformations.map(sectionInput, input -> {
                return buildGreeting(input);
            });

    private static String buildGreeting(String section) {
        return "Hello world from section: " + section;
    }

    private MutableLiveData<PromoListing> driveLog = new MutableLiveData<>();
    /**
     * Exposes the same object typed as read-only LiveData, so observers cannot set values.
     */
    private LiveData<PromoListing> driveLogLive = driveLog;
    public LiveData<PromoListing> getDriveLog(){
        return driveLogLive;
    }

    public void setDriveLog(PromoListing details){
        // setValue must be called on the main thread, and it notifies active observers at once.
        this.driveLog.setValue(details);
    }
}
