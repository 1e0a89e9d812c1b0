/*
 * Holds app-wide in-memory state as the Android Application object: item lists addressed by
 * one-letter type codes, selection marks on LeaveRecord entries, and boolean flags that clear
 * themselves after a delay. onCreate builds the lists, publishes the instance for getInstance and
 * calls initHandlers, so every other method relies on onCreate having run. The start, mark and
 * schedule methods raise a flag and post its reset task after
 * BaseApplication.sessionTimeoutMillis. The is-methods read those flags, and cancelAllReloads
 * drops every flag and pending reset at once. Lists keep their identity for the process lifetime
 * because the setters replace contents in place.
 */
package com.tordario.jobdeskapps.appheader;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import app.core.BaseApplication;
import app.core.UserSettings;

import app.model.LeaveRecord;

/**
 * Exists once per process as the Application; its state is held only in memory and is gone when
 * the process ends.
 */
public class AppsHeader extends Application {
    /**
     * Created once in onCreate and never reassigned, so a list obtained from a getter keeps
     * reflecting later set and clear calls; pItems, aItems, rItems and kItems are the lists
     * reached through type codes "P", "A", "R" and "K".
     */
    private ArrayList recentItems, primaryItems, secondaryItems, alternateItems, pItems, aItems, rItems, kItems, activeLeaves;
    private UserSettings helper;
    /**
     * Each flag stays true from its start, mark or schedule call until its timed reset,
     * cancelAllReloads, or a setFlagByType call turns it off.
     */
    private boolean serviceFormReloading = false, reloadingI = false, reloadingR=false, reloadingC=false,reloadingO=false, reloadingPNoApproval = false,reloadingPApproval = false, reloadingA = false, reloadingRApproval = false, reloadingCFlag = false,
        pFlag = false, aFlag = false, rFlag = false, kFlag = false;
    /**
     * Assigned in onCreate after the lists exist; getInstance returns null before that.
     */
    private static AppsHeader instance;
    /**
     * Created in initHandlers, so they are null until it runs, and any start, mark, schedule or
     * cancel call made earlier fails with a NullPointerException.
     */
    Handler reloadingIHandler, aFlagHandler, reloadingRHandler, reloadingCHandler, reloadingOHandler, reloadingPNoApprovalHandler, reloadingPApprovalHandler, reloadingAHandler, reloadingRApprovalHandler, reloadingCFlagHandler, serviceFormHandler, pFlagHandler, rFlagHandler, kFlagHandler;

    // Each task clears its reload flag once the timeout has passed
    Runnable resetReloadingITask, resetReloadingRTask, resetReloadingCTask, resetServiceFormReloadingTask, resetReloadingOTask, resetReloadingPNoApprovalTask, resetReloadingPApprovalTask,
            resetReloadingATask, resetReloadingRApprovalTask, resetReloadingCFlagTask, resetPFlagTask, resetRFlagTask, resetKFlagTask, resetAFlagTask;

    private boolean paused=false;
    boolean running = false;

    public static synchronized AppsHeader getInstance()
    {
        return instance;
    }

    public ArrayList getSecondaryItems() {
        return secondaryItems;
    }

    /**
     * Returns the live list, not a copy; any code other than "P", "A", "R" or "K" gives null.
     */
    public ArrayList getItemsByType(String type) {
        switch (type) {
            case "P": return pItems;
            case "A": return aItems;
            case "R": return rItems;
            case "K": return kItems;
            default:return null;
        }
    }

    public boolean isFlagByType(String type){
        switch (type) {
            case "P": return pFlag;
            case "A": return aFlag;
            case "R": return rFlag;
            case "K": return kFlag;
            default:return false;
        }
    }

    /**
     * isPr only matters for "P", where it picks the approval or no-approval flag; "R" and "C" read
     * reloadingRApproval and reloadingCFlag, which differ from the flags isReloadingFor reads for
     * the same letters, and any other code gives false.
     */
    public boolean isReloadingByType(String type, boolean isPr){
        switch (type) {
            case "P": {
                boolean status = isPr ? reloadingPApproval : reloadingPNoApproval;
                Log.i("ApplicationHeader", "Get Reload Status : " + status + " | is Approval " + isPr);
                return status;
            }
            case "A": return reloadingA;
            case "R": return reloadingRApproval;
            case "C": return reloadingCFlag;
            case "O": return reloadingO;
        }
        return false;
    }

    /**
     * The service-form flag is read with the key "ServiceForm" but set in startReloadByType with
     * the key "0", so the two methods do not share one code set.
     */
    public boolean isReloadingFor(String type) {
        switch (type) {
            case "I": return reloadingI;
            case "R": return reloadingR;
            case "ServiceForm": return serviceFormReloading;
            case "C": return reloadingC;
        }
        return false;
    }

    /**
     * Clears before copying, so items must not be the list returned by getRecentItems, or it ends
     * up empty; ArrayList.addAll throws NullPointerException on a null argument. The other list
     * setters follow the same rule.
     */
    public void setRecentItems(ArrayList items) {
        recentItems.clear();
        recentItems.addAll(items);
    }

    public void setAlternateItems(ArrayList items) {
        alternateItems.clear();
        alternateItems.addAll(items);
    }

    public void setPrimaryItems(ArrayList items) {
        primaryItems.clear();
        primaryItems.addAll(items);
    }

    public void setSecondaryItems(ArrayList items) {
        secondaryItems.clear();
        secondaryItems.addAll(items);
    }

    /**
     * A null list leaves the stored list unchanged, and an unknown code does nothing.
     */
    public void setItemsByType(ArrayList items, String type) {
        switch (type) {
            case "P": if(items!=null) {
                pItems.clear();
                pItems.addAll(items);
            } return;
            case "A": if(items!=null) {
                aItems.clear();
                aItems.addAll(items);
            } return;
            case "R": if(items!=null) {
                rItems.clear();
                rItems.addAll(items);
            } return;
            case "K": if(items!=null){
                kItems.clear();
                kItems.addAll(items);
            } return;
        }

    }

    /**
     * pos must be a valid index in the chosen list and that element must be a LeaveRecord, or get
     * or the cast throws; an unknown code changes nothing.
     */
    public void setItemSelected(int pos, boolean selectedState, String type) {
        switch (type) {
            case "P": ((LeaveRecord) pItems.get(pos)).selected=selectedState; break;
            case "A": ((LeaveRecord) aItems.get(pos)).selected=selectedState; break;
            case "R": ((LeaveRecord) rItems.get(pos)).selected=selectedState; break;
            case "K": ((LeaveRecord) kItems.get(pos)).selected=selectedState; break;
            default: break;
        }
    }

    /**
     * Setting a flag here neither posts nor cancels its reset task, so a pending reset can still
     * turn it off later. Any code other than the four letters sets all four flags, e.g.
     * setFlagByType("X", false) clears P, A, R and K together.
     */
    public void setFlagByType(String type, boolean state) {
        switch (type) {
            case "P": pFlag = state; break;
            case "A": aFlag = state; break;
            case "R": rFlag = state; break;
            case "K": kFlag = state; break;
            default: pFlag = state;
                aFlag = state;
                rFlag = state;
                kFlag = state;
                break;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Removing before posting restarts the countdown on each call: with a 30000 ms timeout, calls
     * at 0 ms and 20000 ms keep reloadingI true until 50000 ms. Codes other than "I", "R", "C" and
     * "0" are ignored.
     */
    public void startReloadByType(String type) {
        switch (type) {
            case "I": reloadingI = true; reloadingIHandler.removeCallbacks(resetReloadingITask); reloadingIHandler.postDelayed(resetReloadingITask, BaseApplication.sessionTimeoutMillis); break;
            case "R": reloadingR = true; reloadingRHandler.removeCallbacks(resetReloadingRTask); reloadingRHandler.postDelayed(resetReloadingRTask, BaseApplication.sessionTimeoutMillis); break;
            case "C": reloadingC = true; reloadingCHandler.removeCallbacks(resetReloadingCTask); reloadingCHandler.postDelayed(resetReloadingCTask, BaseApplication.sessionTimeoutMillis); break;
            case "0": serviceFormReloading = true; serviceFormHandler.removeCallbacks(resetServiceFormReloadingTask); serviceFormHandler.postDelayed(resetServiceFormReloadingTask, BaseApplication.sessionTimeoutMillis); break;
        }
    }

    /**
     * Turns off all fourteen flags and cancels their pending resets so none fires afterwards; the
     * item lists are left untouched.
     */
    public void cancelAllReloads() {
        serviceFormReloading = false;
        serviceFormHandler.removeCallbacks(resetServiceFormReloadingTask);

        reloadingI = false;
        reloadingIHandler.removeCallbacks(resetReloadingITask);

        reloadingR = false;
        reloadingRHandler.removeCallbacks(resetReloadingRTask);

        reloadingC = false;
        reloadingCHandler.removeCallbacks(resetReloadingCTask);

        reloadingO = false;
        reloadingOHandler.removeCallbacks(resetReloadingOTask);

        reloadingPNoApproval = false;
        reloadingPNoApprovalHandler.removeCallbacks(resetReloadingPNoApprovalTask);

        reloadingPApproval = false;
        reloadingPApprovalHandler.removeCallbacks(resetReloadingPApprovalTask);

        reloadingA = false;
        reloadingAHandler.removeCallbacks(resetReloadingATask);

        reloadingRApproval = false;
        reloadingRApprovalHandler.removeCallbacks(resetReloadingRApprovalTask);

        reloadingCFlag = false;
        reloadingCFlagHandler.removeCallbacks(resetReloadingCFlagTask);

        aFlag = false;
        aFlagHandler.removeCallbacks(resetAFlagTask);

        pFlag = false;
        pFlagHandler.removeCallbacks(resetPFlagTask);

        rFlag = false;
        rFlagHandler.removeCallbacks(resetRFlagTask);

        kFlag = false;
        kFlagHandler.removeCallbacks(resetKFlagTask);

    }

    /**
     * Same restartable timeout as startReloadByType, for the P, A, R and K flags that isFlagByType
     * reads.
     */
    public void markReloadByType(String type) {
        switch (type) {
            case "A": aFlag = true; aFlagHandler.removeCallbacks(resetAFlagTask); aFlagHandler.postDelayed(resetAFlagTask, BaseApplication.sessionTimeoutMillis); break;
            case "P": pFlag = true; pFlagHandler.removeCallbacks(resetPFlagTask); pFlagHandler.postDelayed(resetPFlagTask, BaseApplication.sessionTimeoutMillis); break;
            case "R": rFlag = true; rFlagHandler.removeCallbacks(resetRFlagTask); rFlagHandler.postDelayed(resetRFlagTask, BaseApplication.sessionTimeoutMillis); break;
            case "K": kFlag = true; kFlagHandler.removeCallbacks(resetKFlagTask); kFlagHandler.postDelayed(resetKFlagTask, BaseApplication.sessionTimeoutMillis); break;
        }
    }

    /**
     * Same restartable timeout for the flags isReloadingByType reads; for "P", isPr picks which of
     * the two flags is raised, and unknown codes are ignored.
     */
    public void scheduleReloadByType(String type, boolean isPr){
        switch (type) {
            case "O": reloadingO = true; reloadingOHandler.removeCallbacks(resetReloadingOTask); reloadingOHandler.postDelayed(resetReloadingOTask, BaseApplication.sessionTimeoutMillis); break;
            case "P": if(!isPr){
                reloadingPNoApproval = true; reloadingPNoApprovalHandler.removeCallbacks(resetReloadingPNoApprovalTask); reloadingPNoApprovalHandler.postDelayed(resetReloadingPNoApprovalTask, BaseApplication.sessionTimeoutMillis);
            } else {
                reloadingPApproval = true; reloadingPApprovalHandler.removeCallbacks(resetReloadingPApprovalTask); reloadingPApprovalHandler.postDelayed(resetReloadingPApprovalTask, BaseApplication.sessionTimeoutMillis);
            }
            break;
            case "A": reloadingA = true; reloadingAHandler.removeCallbacks(resetReloadingATask); reloadingAHandler.postDelayed(resetReloadingATask, BaseApplication.sessionTimeoutMillis); break;
            case "R": reloadingRApproval = true; reloadingRApprovalHandler.removeCallbacks(resetReloadingRApprovalTask); reloadingRApprovalHandler.postDelayed(resetReloadingRApprovalTask, BaseApplication.sessionTimeoutMillis); break;
            case "C": reloadingCFlag = true; reloadingCFlagHandler.removeCallbacks(resetReloadingCFlagTask); reloadingCFlagHandler.postDelayed(resetReloadingCFlagTask, BaseApplication.sessionTimeoutMillis); break;
        }
    }

    /**
     * Handlers use the no-argument constructor, so they bind to the calling thread's looper.
     * onCreate calls this on the main thread, so the resets run there. Each task and handler is
     * named after the flag it clears.
     */
    public void initHandlers() {
        reloadingIHandler = new Handler();
        aFlagHandler = new Handler();
        reloadingRHandler = new Handler();
        reloadingCHandler = new Handler();
        reloadingOHandler = new Handler();
        reloadingPNoApprovalHandler = new Handler();
        reloadingPApprovalHandler = new Handler();
        reloadingAHandler = new Handler();
        reloadingRApprovalHandler = new Handler();
        reloadingCFlagHandler = new Handler();
        serviceFormHandler = new Handler();
        pFlagHandler = new Handler();
        rFlagHandler = new Handler();
        kFlagHandler = new Handler();
        // Each task only writes false to its own flag; when it runs after a newer start, the
        // restart in that start has already removed the earlier post.
        resetServiceFormReloadingTask = new Runnable() {
            @Override
            public void run() {
                serviceFormReloading = false;
            }
        };
        resetReloadingITask = new Runnable() {
            @Override
            public void run() {
                reloadingI = false;
            }
        };
        resetReloadingRTask = new Runnable() {
            @Override
            public void run() {
                reloadingR = false;
            }
        };
        resetReloadingCTask = new Runnable() {
            @Override
            public void run() {
                reloadingC = false;
            }
        };
        resetReloadingOTask = new Runnable() {
            @Override
            public void run() {
                reloadingO = false;
            }
        };
        resetReloadingPNoApprovalTask = new Runnable() {
            @Override
            public void run() {
                reloadingPNoApproval = false;
            }
        };
        resetReloadingPApprovalTask = new Runnable() {
            @Override
            public void run() {
                reloadingPApproval = false;
            }
        };
        resetReloadingATask = new Runnable() {
            @Override
            public void run() {
                reloadingA = false;
            }
        };
        resetReloadingRApprovalTask = new Runnable() {
            @Override
            public void run() {
                reloadingRApproval = false;
            }
        };
        resetReloadingCFlagTask = new Runnable() {
            @Override
            public void run() {
                reloadingCFlag = false;
            }
        };
        resetAFlagTask = new Runnable() {
            @Override
            public void run() {
                aFlag = false;
            }
        };
        resetPFlagTask = new Runnable() {
            @Override
            public void run() {
                pFlag = false;
            }
        };
        resetRFlagTask = new Runnable() {
            @Override
            public void run() {
                rFlag = false;
            }
        };
        resetKFlagTask = new Runnable() {
            @Override
            public void run() {
                kFlag = false;
            }
        };
    }

    /**
     * Unknown codes leave every list as it is.
     */
    public void clearItemsByType(String type) {
        switch (type) {
            case "P": pItems.clear(); break;
            case "A": aItems.clear(); break;
            case "R": rItems.clear(); break;
            case "K": kItems.clear(); break;
        }
    }

    public ArrayList getRecentItems() {
        return recentItems;
    }

    public ArrayList getActiveLeaves() {
        return activeLeaves;
    }

    /**
     * Same clear-then-copy rule as the other setters, so passing the list from getActiveLeaves
     * empties it.
     */
    public void setActiveLeaves(ArrayList items) {
        activeLeaves.clear();
        activeLeaves.addAll(items);
    }

    public String getAppPackage(){
        return getPackageName();
    }

    public ArrayList getAlternateItems(){
        return alternateItems;
    }

    public ArrayList getPrimaryItems(){
        return primaryItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        primaryItems = new ArrayList();
        secondaryItems = new ArrayList();
        alternateItems = new ArrayList();
        pItems = new ArrayList();
        aItems= new ArrayList();
        rItems= new ArrayList();
        kItems= new ArrayList();
        activeLeaves= new ArrayList();
        recentItems= new ArrayList();
        // Published only after all lists exist, so getInstance never hands out an instance whose
        // lists are null.
        instance = this;
        Log.i("ApplicationHeader", "Apps is running");
        helper = new UserSettings(this);
        // Must come after instance is set and before any flag method is called, since those
        // methods use the handlers and tasks built here.
        initHandlers();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
