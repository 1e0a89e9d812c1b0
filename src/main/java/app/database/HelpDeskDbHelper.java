/*
 * Builds and migrates the app's local SQLite schema. The constructor opens a database file named
 * HelpDesk at schema version 15. When the device has no such database, SQLiteOpenHelper calls
 * onCreate, which runs one CREATE TABLE per table to build the full current schema. When the
 * stored version is lower, it calls onUpgrade, which replays numbered steps from the stored
 * version up to 15. Both paths must end at the same layout, so a schema change goes into onCreate
 * and into a new numbered step, with the version in the constructor raised to match.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HelpDeskDbHelper extends SQLiteOpenHelper {

    Context context;

    /**
     * Opening is lazy: SQLiteOpenHelper only creates or upgrades the file when a caller first asks
     * for a readable or writable database, not when this constructor runs.
     */
    public HelpDeskDbHelper(Context context) {
        // The null argument selects the default cursor factory. The 15 is the target schema
        // version, and it must equal the highest step handled in onUpgrade. For example, a device
        // storing 14 gets exactly the i == 15 step, which adds the HasVehicle columns.
        super(context, "HelpDesk", null, 15);
        this.context = context;
    }

    /**
     * Runs once, on a database that has no tables yet, and creates all fifteen tables in the shape
     * that version 15 expects. The statements run in order inside one try block. If one of them
     * throws, the error is logged, the remaining tables are not created, and the method still
     * returns normally to SQLiteOpenHelper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {

            // JobServicesID is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite makes
            // it an alias of the rowid. An insert that omits it gets max(rowid)+1, which means the
            // id of a deleted last row can be handed out again. Because SQLite does not enforce
            // VARCHAR lengths, a value longer than 20 characters is still stored in full. Upgrade
            // step 10 repeats this exact DDL, so any column change here must be copied there as
            // well.
            db.execSQL("CREATE TABLE JobServices (" +
                    "JobServicesID INTEGER PRIMARY KEY, " +
                    "JobServiceNo VARCHAR(20), " +

                    "CustomerJobNo VARCHAR(20), " +
                    "JobServiceDate VARCHAR(50), " +
                    "CallerBy VARCHAR(20), " +
                    "UserName VARCHAR(50), " +
                    "PhoneNo VARCHAR(20), " +
                    "CustomerCode VARCHAR(20), " +
                    "CustomerContactPerson VARCHAR(100), " +
                    "BranchCode VARCHAR(20), " +
                    "BranchContactPerson VARCHAR(100), " +
                    "Complaint TEXT, " +
                    "ProjectCode VARCHAR(20), " +
                    "SerialCode VARCHAR(30), " +
                    "Chargeable VARCHAR(20), " +
                    "FaultTypeCode VARCHAR(20), " +
                    "ServiceTypeCode VARCHAR(20), " +

                    "JSStatusCode VARCHAR(1), " +
                    "Assignee VARCHAR(20), " +
                    "Status VARCHAR(1), " +
                    "Created VARCHAR(50), " +
                    "Creator VARCHAR(20), " +
                    "Modified VARCHAR(50), " +
                    "Modifier VARCHAR(20), " +
                    "FaultTypeCategoryCode VARCHAR(20), " +
                    "FaultTypeSubCategoryCode VARCHAR(20), " +
                    "ComplaintCode VARCHAR(20), " +

                    "CaseID VARCHAR(20), " +
                    "ReportedVia VARCHAR(10), " +
                    "ReportedTime VARCHAR(50), " +
                    "Priority VARCHAR(1), " +
                    "SLACode VARCHAR(20), " +
                    "SeverityCode INTEGER, " +

                    "IsEmailSent INTEGER, " +
                    "IMACD INTEGER, " +
                    "RepairUnitReturnAlert VARCHAR(1), " +
                    "RepairUnitReturnAlertOffBy VARCHAR(20), " +
                    "RepairUnitReturnAlertOffDate VARCHAR(50), " +
                    "IsDailyJobsAlertByProjectEmail INTEGER); ");


            // Image rows are tied to a form and a job only through the ServiceFormNo and
            // JobServiceNo text columns. No foreign key is declared, so deleting a form leaves its
            // image rows in place. AUTOINCREMENT keeps ImageID values from ever being reused, with
            // the counter tracked in SQLite's sqlite_sequence table.
            db.execSQL("CREATE TABLE TempImageData ( " +
                    "ImageID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ServiceFormNo VARCHAR(30), " +
                    "JobServiceNo VARCHAR(30), " +
                    "ImageName VARCHAR(255), " +
                    "ImageLocation VARCHAR(255), " +
                    "Status VARCHAR(255));");

            // UserID is generated locally. The table puts no constraint on UserCode, so inserting
            // the same user twice produces two rows.
            db.execSQL("CREATE TABLE ActiveUsersLists ( " +
                    "UserID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UserCode VARCHAR(255), " +
                    "UserName VARCHAR(255), " +
                    "HandphoneNo VARCHAR(255));");


            // This is the only table without a declared key. Rows are told apart only by the
            // hidden rowid, so the same RoleID can appear any number of times.
            db.execSQL("CREATE TABLE UserRoles ( " +
                    "RoleID VARCHAR(10), " +
                    "RoleDescription VARCHAR(100));");


            // The UNIQUE constraint on JobServiceNo allows only one form row per job service
            // number. A plain insert of a second row with the same number fails, although SQLite
            // does allow several rows whose JobServiceNo is NULL. HasVehicle falls back to -1 when
            // an insert leaves it out. INT(1) and INT(2) get ordinary INTEGER affinity, so the
            // width in parentheses does not limit the values stored.
            db.execSQL("CREATE TABLE ServiceForm ( " +
                    "ServiceFormID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ServiceFormNo VARCHAR(200), " +
                    "IsThisJobSolved INT(1), " +
                    "SubmitBehaviour INT(2)," +
                    "JobServiceNo VARCHAR(20) UNIQUE, " +
                    "Complaint TEXT, " +
                    "ServiceDate VARCHAR(30), " +
                    "TravelStartTime VARCHAR(30), " +
                    "TravelStartLoc VARCHAR(50), " +
                    "TravelStartAddress TEXT, " +
                    "StartTime VARCHAR(30), " +
                    "StartTimeLoc VARCHAR(50), " +
                    "StartTimeAddress TEXT, " +
                    "StopTime VARCHAR(30), " +
                    "StopTimeLoc VARCHAR(50), " +
                    "StopTimeAddress TEXT, " +
                    "TravelStopTime VARCHAR(30), " +
                    "TravelStopLoc VARCHAR(50), " +
                    "TravelStopTimeAddress TEXT, " +
                    "SOFNo VARCHAR(30), " +
                    "TargetUser VARCHAR(30), " +
                    "WorktypeCode VARCHAR(2), " +
                    "Solved INT(1), " +
                    "Status VARCHAR(30), " +
                    "Action TEXT, " +
                    "SubmitStatus VARCHAR(50), " +
                    "IsUploading INTEGER, " +
                    "IsTravelRecord INTEGER," +
                    "FormOrder INTEGER," +
                    "IsTick INTEGER," +
                    "HasVehicle INTEGER DEFAULT -1);");

            // ServiceFormID is a text primary key, not a rowid alias. Nothing generates it, so the
            // caller must supply a unique value, and a duplicate ID makes the insert fail. Upgrade
            // steps 9, 11 and 12 add the last twenty-one columns, in the same order they are
            // listed here.
            db.execSQL("CREATE TABLE ServiceForms ( " +
                    "ServiceFormID VARCHAR(30) PRIMARY KEY, " +
                    "ServiceFormNo VARCHAR(30), " +
                    "JobServiceNo VARCHAR(30), " +
                    "ServiceDate VARCHAR(50), " +
                    "SOFNo VARCHAR(30), " +
                    "TravelStartTime VARCHAR(50), " +
                    "TravelStopTime VARCHAR(50), " +
                    "ServiceStartTime VARCHAR(50), " +
                    "ServiceStopTime VARCHAR(50), " +
                    "ServiceInformation TEXT, " +
                    "Action TEXT, " +
                    "AttendBy VARCHAR(30), " +
                    "Solved VARCHAR(2), " +
                    "Solutions VARCHAR(100), " +
                    "SupportVia VARCHAR(30), " +
                    "Worktypecode VARCHAR(10)," +
                    "DepartureFrom TEXT, " +
                    "DepartureTo TEXT, " +
                    "DepartureDistance TEXT, " +
                    "ReturnFrom TEXT, " +
                    "ReturnTo TEXT, " +
                    "ReturnDistance TEXT, " +
                    "Complaint VARCHAR(50), " +
                    "CustomerCode VARCHAR(50), " +
                    "JSSerialCode VARCHAR(50), " +
                    "PISerialCode VARCHAR(50), " +
                    "ServiceTypeCode VARCHAR(50), " +
                    "JSStatusCode VARCHAR(50), " +
                    "BranchCode VARCHAR(50), " +
                    "HardwareDescription TEXT, " +
                    "BrandDescription TEXT, " +
                    "ModelDescription TEXT, " +
                    "BranchesDescription TEXT," +
                    "DepartureFromLocation VARCHAR(100), " +
                    "DepartureToLocation VARCHAR(100), " +
                    "ReturnFromLocation VARCHAR(100), " +
                    "ReturntToLocation VARCHAR(100));");


            // On a fresh install the location, address and distance columns are created as
            // VARCHAR(100), while upgrade step 8 adds them as TEXT. Both declarations give TEXT
            // affinity, so upgraded databases and new ones store these values the same way.
            db.execSQL("CREATE TABLE Planner ( " +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PlannerID VARCHAR(100), " +
                    "PlannerCode VARCHAR(100), " +
                    "TravelStart VARCHAR(100), " +
                    "TravelStartLocation VARCHAR(100), " +
                    "TravelStartAddress VARCHAR(100), " +
                    "StartTime VARCHAR(100), " +
                    "StartTimeLocation VARCHAR(100), " +
                    "StartTimeAddress VARCHAR(100), " +
                    "EndTime VARCHAR(100), " +
                    "EndTimeLocation VARCHAR(100), " +
                    "EndTimeAddress VARCHAR(100), " +
                    "TravelStop VARCHAR(100), " +
                    "TravelStopLocation VARCHAR(100), " +
                    "TravelStopAddress VARCHAR(100), " +
                    "DepartureDistance VARCHAR(100), " +
                    "ReturnDistance VARCHAR(100), " +
                    "Description TEXT, " +
                    "RequestedBy VARCHAR(100), " +
                    "Assignee VARCHAR(100), " +
                    "ProjectCode VARCHAR(100), " +
                    "JobServiceCode VARCHAR(100), " +
                    "ServiceFormNo VARCHAR(100), " +
                    "DepartureLocation VARCHAR(100), " +
                    "Venue VARCHAR(100), " +
                    "ContactPerson VARCHAR(100), " +
                    "ContactNo VARCHAR(100), " +
                    "Remarks TEXT, " +
                    "PLStatusCode VARCHAR(100), " +
                    "Status VARCHAR(100), " +
                    "Created VARCHAR(100), " +
                    "Creator VARCHAR(100), " +
                    "Modified VARCHAR(100), " +
                    "Modifier VARCHAR(100)," +
                    "IsApproval VARCHAR(1)," +
                    "IsTicked VARCHAR(1))");

            // This table mirrors ServiceForm but for planner entries. It has no UNIQUE constraint
            // on PlannerCode, so one planner code can have several rows. HasVehicle defaults to
            // -1, the same as in ServiceForm.
            db.execSQL("CREATE TABLE PlannerForm ( " +
                    "PlannerFormID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PlannerCode VARCHAR(100), " +
                    "TravelStartTime VARCHAR(100), " +
                    "TravelStartTimeLoc VARCHAR(100), " +
                    "TravelStartTimeAddress TEXT, " +
                    "StartTime VARCHAR(100), " +
                    "StartTimeLoc VARCHAR(100), " +
                    "StartTimeAddress TEXT, " +
                    "StopTime VARCHAR(100), " +
                    "StopTimeLoc VARCHAR(100), " +
                    "StopTimeAddress TEXT, " +
                    "TravelStopTime VARCHAR(100), " +
                    "TravelStopTimeLoc VARCHAR(100), " +
                    "TravelStopTimeAddress TEXT, " +
                    "RequestedBy VARCHAR(100), " +
                    "Description VARCHAR(100), " +
                    "Assignee VARCHAR(100), " +
                    "DepartureLocation VARCHAR(100), " +
                    "Venue VARCHAR(100), " +
                    "ContactPerson VARCHAR(100), " +
                    "ContactNo VARCHAR(100), " +
                    "ProjectCode VARCHAR(100), " +
                    "JobServiceNo VARCHAR(100), " +
                    "ServiceFormNo VARCHAR(100), " +
                    "Remarks TEXT, " +
                    "Created VARCHAR(100), " +
                    "SubmitState INTEGER, " +
                    "IsUploading INTEGER," +
                    "FormOrder INTEGER," +
                    "IsTravelRecord INTEGER," +
                    "IsTick INTEGER," +
                    "HasVehicle INTEGER DEFAULT -1)");

            // Quantity has TEXT affinity, so numbers written into it are stored as strings. As a
            // result, ORDER BY Quantity sorts the values as text, putting "10" before "9", unless
            // the query casts the column first.
            db.execSQL("CREATE TABLE BrowserLoanUnit ( " +
                    "LuID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "LoanDetailID VARCHAR(100), " +
                    "LoanCode VARCHAR(100), " +
                    "BatchCode VARCHAR(100), " +
                    "Description VARCHAR(100), " +
                    "RequestedBy VARCHAR(100), " +
                    "ItemCode VARCHAR(100), " +
                    "SerialCode VARCHAR(100), " +
                    "BranchCode VARCHAR(100), " +
                    "RackCode VARCHAR(100), " +
                    "ShelfCode VARCHAR(100), " +
                    "BinCode VARCHAR(100), " +
                    "Quantity VARCHAR(100))");

            // Each row is a local copy of one project record. A row whose ProjectCode is already
            // present is still accepted, because no constraint guards that column.
            db.execSQL("CREATE TABLE BrowserProjectCode ( " +
                    "ProjectCodeID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ProjectCode VARCHAR(100), " +
                    "Description VARCHAR(100), " +
                    "Remark VARCHAR(100), " +
                    "ProjectType VARCHAR(100), " +
                    "CustomerCode VARCHAR(100), " +
                    "Name VARCHAR(100))");

            // Every column here, dates included, has TEXT affinity, so sorting on JobServiceDate
            // compares strings character by character.
            db.execSQL("CREATE TABLE BrowserJobServiceNo ( " +
                    "JobServiceID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "JobServiceNo VARCHAR(100), " +
                    "JobServiceDate VARCHAR(100), " +
                    "CustomerCode VARCHAR(100), " +
                    "ProjectCode VARCHAR(100), " +
                    "SerialCode VARCHAR(100), " +
                    "Complaint VARCHAR(100), " +
                    "JSStatusCode VARCHAR(100))");

            // Like the other Browser tables, this one has only a generated local ID. Its link to a
            // job goes through the JobServiceNo text column.
            db.execSQL("CREATE TABLE BrowserServiceFormNo ( " +
                    "ServiceFormNoID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ServiceFormNo VARCHAR(100), " +
                    "ServiceDate VARCHAR(100), " +
                    "JobServiceNo VARCHAR(100), " +
                    "SOFNo VARCHAR(100))");

            // This DDL matches the statement in upgrade step 5 character for character. Changing
            // one without the other would leave fresh installs and upgraded installs with
            // different layouts.
            db.execSQL("CREATE TABLE PlannerFormImages ( " +
                    "PlannerFormImagesID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PLFormNo VARCHAR(100), " +
                    "PLImageName VARCHAR(100), " +
                    "PLImageLocation VARCHAR(255), " +
                    "Created VARCHAR(100), " +
                    "Status VARCHAR(100))");

            // IsSubmitted is stored as a one-character text value, not an integer. Queries must
            // therefore compare it with the same string the writers use.
            db.execSQL("CREATE TABLE ErrorStorage ( " +
                    "ErrorID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ErrorDate VARCHAR(100), " +
                    "ErrorReport TEXT, " +
                    "IsSubmitted VARCHAR(1));");

            // DATETIME gets NUMERIC affinity in SQLite. Integers or reals written to Created stay
            // numeric, while a date string that does not look like a number is stored as text.
            // Upgrade step 10 creates this table with the same DDL.
            db.execSQL("CREATE TABLE TableFormTempImages ( " +
                    "FormTempImageID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FormNo VARCHAR(50), " +
                    "FormName VARCHAR(100), " +
                    "FormUri VARCHAR(50), " +
                    "Created DATETIME, " +
                    "Status VARCHAR(20))");
        } catch (Exception ex) {
            // The exception is swallowed here, so callers of getWritableDatabase receive a
            // database even when some tables are missing. The error appears only in the log under
            // this tag.
            Log.e("ERROR_ON_CREATE", ex.toString());
        }
    }

    /**
     * SQLiteOpenHelper calls this with the stored version and the constructor's 15, and it applies
     * every step strictly above oldVersion, one step at a time. Each step runs only the DDL that
     * moves the schema from version i-1 to version i, so the steps must stay in ascending order.
     * The first failing statement logs its error and ends the loop, so no later step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade from previous version to apply the appropriate SQL statements
        // to alter the table(s) and recreate it if necessary.
        int i = oldVersion + 1;
        // This covers oldVersion+1 through newVersion inclusive. For example, with old 12 and new
        // 15, i takes the values 13, 14 and 15, then becomes 16 and the loop stops. If the two
        // versions are equal, the body never runs.
        while (i < newVersion + 1) {
            try {
                // A database at version 1 or below is rebuilt rather than migrated. Every table is
                // dropped and then created again, which discards all local rows.
                if (i == 2 || i == 1) {

                    // IF EXISTS lets the drop succeed even when a table was never created in that
                    // older version. Without it, the first missing table would throw and end the
                    // upgrade.
                    db.execSQL("DROP TABLE IF EXISTS JobServices");
                    db.execSQL("DROP TABLE IF EXISTS TempImageData");
                    db.execSQL("DROP TABLE IF EXISTS ActiveUsersLists");
                    db.execSQL("DROP TABLE IF EXISTS UserRoles");

                    db.execSQL("DROP TABLE IF EXISTS ServiceForm");
                    db.execSQL("DROP TABLE IF EXISTS ServiceForms");
                    db.execSQL("DROP TABLE IF EXISTS Planner");
                    db.execSQL("DROP TABLE IF EXISTS PlannerForm");

                    db.execSQL("DROP TABLE IF EXISTS BrowserLoanUnit");
                    db.execSQL("DROP TABLE IF EXISTS BrowserProjectCode");
                    db.execSQL("DROP TABLE IF EXISTS BrowserJobServiceNo");
                    db.execSQL("DROP TABLE IF EXISTS BrowserServiceFormNo");
                    db.execSQL("DROP TABLE IF EXISTS PlannerFormImages");

                    db.execSQL("DROP TABLE IF EXISTS ErrorStorage");

                    db.execSQL("DROP TABLE IF EXISTS TableFormTempImages");
                    // The tables created here follow the current version-15 layout from onCreate,
                    // not the layout of version 2.
                    onCreate(db);

                }
                // Each step below adds only what its version introduced. Since ALTER TABLE ADD
                // COLUMN appends the new column at the end of the table, the order of columns in
                // an upgraded database can differ from onCreate's order. Code should therefore
                // read columns by name, not by position.
                if (i == 3) {
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN IsThisJobSolved INT(1)");
                }
                if (i == 4) {

                    // These four address columns match the ones onCreate declares in ServiceForm
                    // after each start and stop location.
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN TravelStartAddress TEXT");
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN StartTimeAddress TEXT");
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN StopTimeAddress TEXT");
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN TravelStopTimeAddress TEXT");

                    // The Loc and Address columns are added in pairs, one pair for each of the
                    // four time points in PlannerForm.
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN TravelStartTimeLoc VARCHAR(100)");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN TravelStartTimeAddress TEXT");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN StartTimeLoc VARCHAR(100)");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN StartTimeAddress TEXT");

                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN StopTimeLoc VARCHAR(100)");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN StopTimeAddress TEXT");

                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN TravelStopTimeLoc VARCHAR(100)");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN TravelStopTimeAddress TEXT");

                }
                if (i == 5) {
                    // This table is created in full here because it first appeared in version 5.
                    // It uses the same DDL that onCreate runs for fresh installs.
                    db.execSQL("CREATE TABLE PlannerFormImages ( " +
                            "PlannerFormImagesID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "PLFormNo VARCHAR(100), " +
                            "PLImageName VARCHAR(100), " +
                            "PLImageLocation VARCHAR(255), " +
                            "Created VARCHAR(100), " +
                            "Status VARCHAR(100))");
                }
                if (i == 6) {
                    // The same flag is added to both form tables in one step, so at version 6 and
                    // later both tables have IsUploading. Existing rows hold NULL in it until they
                    // are written again.
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN IsUploading INTEGER");
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN IsUploading INTEGER");
                }
                if (i == 7) {
                    // The error log table first appeared in version 7, and its columns match the
                    // ErrorStorage DDL in onCreate.
                    db.execSQL("CREATE TABLE ErrorStorage ( " +
                            "ErrorID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "ErrorDate VARCHAR(100), " +
                            "ErrorReport TEXT, " +
                            "IsSubmitted VARCHAR(1));");
                }
                if (i == 8) {
                    // These are added as TEXT even though onCreate declares them as VARCHAR(100).
                    // Both declarations get TEXT affinity in SQLite.
                    db.execSQL("ALTER TABLE Planner ADD COLUMN TravelStartLocation TEXT");
                    db.execSQL("ALTER TABLE Planner ADD COLUMN TravelStartAddress TEXT");

                    db.execSQL("ALTER TABLE Planner ADD COLUMN StartTimeLocation TEXT");
                    db.execSQL("ALTER TABLE Planner ADD COLUMN StartTimeAddress TEXT");

                    db.execSQL("ALTER TABLE Planner ADD COLUMN EndTimeLocation TEXT");
                    db.execSQL("ALTER TABLE Planner ADD COLUMN EndTimeAddress TEXT");

                    db.execSQL("ALTER TABLE Planner ADD COLUMN TravelStopLocation TEXT");
                    db.execSQL("ALTER TABLE Planner ADD COLUMN TravelStopAddress TEXT");

                    db.execSQL("ALTER TABLE Planner ADD COLUMN DepartureDistance TEXT");
                    db.execSQL("ALTER TABLE Planner ADD COLUMN ReturnDistance TEXT");

                }
                if (i == 9) {
                    // These six columns describe the departure and return legs, and they match the
                    // ServiceForms columns listed in onCreate between Worktypecode and Complaint.
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN DepartureFrom TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN DepartureTo TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN DepartureDistance TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ReturnFrom TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ReturnTo TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ReturnDistance TEXT");
                }
                if (i == 10) {

                    // Version 10 introduced the temporary form image table, with the same DDL that
                    // onCreate uses.
                    db.execSQL("CREATE TABLE TableFormTempImages ( " +
                            "FormTempImageID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "FormNo VARCHAR(50), " +
                            "FormName VARCHAR(100), " +
                            "FormUri VARCHAR(50), " +
                            "Created DATETIME, " +
                            "Status VARCHAR(20))");

                    // JobServices is replaced rather than altered. Dropping it removes every
                    // stored job service row, and the CREATE that follows installs the full
                    // current column list.
                    db.execSQL("DROP TABLE IF EXISTS JobServices");

                    // This DDL repeats onCreate's JobServices statement exactly, so both must be
                    // edited together.
                    db.execSQL("CREATE TABLE JobServices (" +
                            "JobServicesID INTEGER PRIMARY KEY, " +
                            "JobServiceNo VARCHAR(20), " +

                            "CustomerJobNo VARCHAR(20), " +
                            "JobServiceDate VARCHAR(50), " +
                            "CallerBy VARCHAR(20), " +
                            "UserName VARCHAR(50), " +
                            "PhoneNo VARCHAR(20), " +
                            "CustomerCode VARCHAR(20), " +
                            "CustomerContactPerson VARCHAR(100), " +
                            "BranchCode VARCHAR(20), " +
                            "BranchContactPerson VARCHAR(100), " +
                            "Complaint TEXT, " +
                            "ProjectCode VARCHAR(20), " +
                            "SerialCode VARCHAR(30), " +
                            "Chargeable VARCHAR(20), " +
                            "FaultTypeCode VARCHAR(20), " +
                            "ServiceTypeCode VARCHAR(20), " +

                            "JSStatusCode VARCHAR(1), " +
                            "Assignee VARCHAR(20), " +
                            "Status VARCHAR(1), " +
                            "Created VARCHAR(50), " +
                            "Creator VARCHAR(20), " +
                            "Modified VARCHAR(50), " +
                            "Modifier VARCHAR(20), " +
                            "FaultTypeCategoryCode VARCHAR(20), " +
                            "FaultTypeSubCategoryCode VARCHAR(20), " +
                            "ComplaintCode VARCHAR(20), " +

                            "CaseID VARCHAR(20), " +
                            "ReportedVia VARCHAR(10), " +
                            "ReportedTime VARCHAR(50), " +
                            "Priority VARCHAR(1), " +
                            "SLACode VARCHAR(20), " +
                            "SeverityCode INTEGER, " +

                            "IsEmailSent INTEGER, " +
                            "IMACD INTEGER, " +
                            "RepairUnitReturnAlert VARCHAR(1), " +
                            "RepairUnitReturnAlertOffBy VARCHAR(20), " +
                            "RepairUnitReturnAlertOffDate VARCHAR(50), " +
                            "IsDailyJobsAlertByProjectEmail INTEGER); ");

                }
                if (i == 11) {
                    // These eleven columns extend ServiceForms with job, customer and hardware
                    // details. Rows saved before this step read NULL in each of them.
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN Complaint VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN CustomerCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN JSSerialCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN PISerialCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ServiceTypeCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN JSStatusCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN BranchCode VARCHAR(50)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN HardwareDescription TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN BrandDescription TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ModelDescription TEXT");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN BranchesDescription TEXT");
                }
                if (i == 12) {
                    // The column name ReturntToLocation must be spelled exactly as written here
                    // and in onCreate, because queries address it by that name.
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN DepartureFromLocation VARCHAR(100)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN DepartureToLocation VARCHAR(100)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ReturnFromLocation VARCHAR(100)");
                    db.execSQL("ALTER TABLE ServiceForms ADD COLUMN ReturntToLocation VARCHAR(100)");
                }
                if (i == 13) {
                    // Only ServiceForm gets IsTravelRecord in this step. PlannerForm receives its
                    // own IsTravelRecord in step 14.
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN IsTravelRecord INTEGER");
                }
                if (i == 14) {
                    // After this step both form tables have FormOrder, IsTick and IsTravelRecord.
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN FormOrder INTEGER");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN IsTick INTEGER");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN IsTravelRecord INTEGER");

                    // ServiceForm received IsTravelRecord in step 13, so this step adds only the
                    // other two columns to it.
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN FormOrder INTEGER");
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN IsTick INTEGER");
                }
                if (i == 15) {
                    // Because of DEFAULT -1, every existing row in both tables reads -1 for
                    // HasVehicle as soon as the column is added, the same value that new inserts
                    // get when they leave it out.
                    db.execSQL("ALTER TABLE ServiceForm ADD COLUMN HasVehicle INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE PlannerForm ADD COLUMN HasVehicle INTEGER DEFAULT -1");
                }
                // The counter only advances after every statement in the current step has
                // succeeded. A failure jumps straight to the catch block instead.
                i = i + 1;
            } catch (Exception ex) {
                Log.e("ERROR_ON_UPGRADE", ex.toString());
                // Setting i to newVersion + 1 makes the while condition false, so every step after
                // the failed one is skipped. Statements that had already run, including any
                // earlier in the same step, are not undone by this code.
                i = newVersion + 1;
            }

        }
    }
}
