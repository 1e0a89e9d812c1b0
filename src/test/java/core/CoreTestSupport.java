/*
 * Gives core tests a MainMenu that is built and idled as Login leaves it, plus typed views of the
 * stub backend's config and errorReports stores.
 */
package core;

import com.tordario.jobdeskapps.activity.MainMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import testsupport.App;
import testsupport.Backend;

/** Core's own steps: MainMenu as Login opens it, and the stub's settings and error reports. */
final class CoreTestSupport {
    private CoreTestSupport() {
    }

    /** MainMenu as Login opens it after a login, with its options menu built. */
    static ActivityController<MainMenu> mainMenu() {
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        // Idling lets the menu's posted work run before a test clicks, such as building the
        // options menu and showing dialogs.
        App.idle();
        return controller;
    }

    /** The stub's settings row (VersionCode, VersionName). */
    static Map<String, String> serverConfig() {
        return Backend.store("config");
    }

    /** Error reports the stub has received. */
    static List<Map<String, String>> serverErrorReports() {
        return Backend.store("errorReports");
    }
}
