/*
 * Checks the local database layer on in-memory SQLite. HelpDeskDbHelper's upgrade steps, run on
 * databases shaped like older versions, must end with the same tables and columns as onCreate.
 * FieldServiceDatabase's insert and save calls must report false, once each, when given rows that
 * are not forms or a closed database. The schema helper reduces a database to a sorted map of
 * table name to column names, so comparisons ignore column order and types.
 */
package database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import app.core.ServiceFormData;
import app.database.FieldServiceDatabase;
import app.database.HelpDeskDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskDbHelperTest {

    /** A fresh install and installs upgraded from older versions end with the same tables and columns. */
    @Test
    public void upgradedInstallsMatchAFreshOne() {
        HelpDeskDbHelper helper = new HelpDeskDbHelper(ApplicationProvider.getApplicationContext());
        // create(null) gives an in-memory database, so each install shape starts empty and none
        // touches the app's files.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        helper.onCreate(fresh);

        // version 1: an old table of another shape is replaced by the current schema
        SQLiteDatabase fromOne = SQLiteDatabase.create(null);
        fromOne.execSQL("CREATE TABLE ErrorStorage (ErrorID INTEGER PRIMARY KEY, ErrorReport TEXT)");
        // Going from 1 to 15 must replace the old-shaped ErrorStorage and create every other
        // table, or the schemas differ.
        helper.onUpgrade(fromOne, 1, 15);
        assertEquals(schema(fresh), schema(fromOne));

        // version 14: the forms lack HasVehicle, which step 15 adds
        SQLiteDatabase fromFourteen = SQLiteDatabase.create(null);
        helper.onCreate(fromFourteen);
        // Dropping the column from a current schema yields the version 14 shape.
        fromFourteen.execSQL("ALTER TABLE ServiceForm DROP COLUMN HasVehicle");
        fromFourteen.execSQL("ALTER TABLE PlannerForm DROP COLUMN HasVehicle");
        helper.onUpgrade(fromFourteen, 14, 15);
        assertEquals(schema(fresh), schema(fromFourteen));
    }

    private static TreeMap<String, TreeSet<String>> schema(SQLiteDatabase db) {
        TreeMap<String, TreeSet<String>> tables = new TreeMap<>();
        // SQLite's own sqlite_ tables and android_metadata are left out, so only the app's tables
        // are compared.
        try (Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (names.moveToNext()) {
                TreeSet<String> columns = new TreeSet<>();
                try (Cursor info = db.rawQuery("PRAGMA table_info(" + names.getString(0) + ")", null)) {
                    while (info.moveToNext()) {
                        columns.add(info.getString(1));
                    }
                }
                tables.put(names.getString(0), columns);
            }
        }
        return tables;
    }

    /** Saves that fail report false once, so no caller goes on as if the rows were kept. */
    @Test
    public void failedSavesReportFailureOnce() {
        FieldServiceDatabase database = new FieldServiceDatabase(ApplicationProvider.getApplicationContext());
        List<Boolean> outcomes = new ArrayList<>();
        // A list holding a plain string is passed where forms are expected, so each call must
        // fail.
        ArrayList<Object> notForms = new ArrayList<>(Collections.singletonList("JS.000.123"));
        database.insertServiceForms(notForms, outcomes::add);
        database.insertPlannerForms(notForms, outcomes::add);
        database.savePlanners(notForms, (message, success) -> outcomes.add(success));
        // Closing first makes the next insert run against a closed database.
        database.close();
        database.insertServiceForm(new ServiceFormData(), outcomes::add);
        // Four calls give four falses; a missing or repeated callback would change the list's
        // length.
        assertEquals(Arrays.asList(false, false, false, false), outcomes);
    }
}
