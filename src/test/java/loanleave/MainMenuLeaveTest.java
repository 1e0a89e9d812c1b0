/*
 * Checks where MainMenu's leave button sends the logged-in user. Each test logs in, builds
 * MainMenu, clicks bMyLeave and reads the intent that Robolectric recorded instead of launching
 * it. A manager gets LeaveMenu with no status extra, and a technician goes to LeaveList with
 * status "P".
 */
package loanleave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordario.jobdeskapps.activity.MainMenu;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.activity.leave.LeaveMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** MainMenu's leave button: roles 1 and 45 get the leave menu, others the pending list. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuLeaveTest {
    @Before
    public void setUp() {
        App.freshStart();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private Intent leaveButtonTarget() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Drops any intent queued while the menu was being set up, so the next started activity is
        // the one the click produced.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.bMyLeave).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void managerGetsTheLeaveMenu() {
        // Logging in happens before leaveButtonTarget builds MainMenu, so the menu is created with
        // the manager's session in place.
        App.logIn("MGR01", "manager1");
        Intent target = leaveButtonTarget();
        assertEquals(LeaveMenu.class.getName(), target.getComponent().getClassName());
        assertFalse(target.hasExtra(LeaveMenu.LEAVE_STATUS_EXTRA));
    }

    @Test
    public void technicianGoesStraightToPendingLeave() {
        App.logIn("TECH01", "tech1");
        Intent target = leaveButtonTarget();
        assertEquals(LeaveList.class.getName(), target.getComponent().getClassName());
        assertEquals("P", target.getStringExtra(LeaveMenu.LEAVE_STATUS_EXTRA));
    }
}
