// Stand-in replacement for the app's backend, used for local runs and tests (not the real server).
// DriveLogApi: the /api/v/... calls under ServerAddressAlt (http://127.0.0.1:PORT); photos go to /storage/.
package stubserver;

import static stubserver.Json.obj;
import static stubserver.Store.now;
import static stubserver.Store.up;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import stubserver.Store.Row;

final class DriveLogApi {
    /** photo_status code to the stage prefix of the drive-log fields. */
    private static final Map<String, String> STAGES = Map.of(
        "TS", "travel_start", "WS", "work_start", "WX", "work_stop", "TX", "travel_stop");
    private static final String[] STAGE_ORDER = {"travel_start", "work_start", "work_stop", "travel_stop"};
    private static final String[] VEHICLE_TEXT_KEYS = {"name", "plate_no", "vehicle_brand", "model", "vehicle_type",
        "engine_capacity", "manufacture_year"};

    private final Store store;

    DriveLogApi(Store store) {
        this.store = store;
    }

    /** Answers one call; path is what follows /api/v/, e.g. "get/driver". Null means no such call. */
    String handle(String path, Map<String, String> p, String baseUrl) {
        return switch (path) {
            case "get/driver" -> getDriver(p, baseUrl);
            case "update/driver" -> updateDriver(p, baseUrl);
            case "add/driver" -> addDriver(p);
            case "add/driver/photo" -> addDriverPhoto(p, baseUrl);
            case "get/driver/photo" -> driverPhotos(p, baseUrl);
            case "get/vehicle" -> vehicles();
            case "add/note" -> addNote(p);
            case "get/note" -> notes(p);
            default -> null;
        };
    }

    private String getDriver(Map<String, String> p, String baseUrl) {
        Row driver = Store.find(store.drivers, "code", p.getOrDefault("code", ""));
        if (driver == null) return Json.write(obj("status", "NOT_FOUND", "message", "No drive log", "data", List.of()));
        return Json.write(obj("status", "OK", "data", List.of(driverOut(driver, baseUrl))));
    }

    private String updateDriver(Map<String, String> p, String baseUrl) {
        String stage = STAGES.get(p.getOrDefault("photo_status", ""));
        if (stage == null) return Json.write(obj("status", "ERROR", "message", "Unknown photo_status", "data", null));
        Row driver = driverFor(p.getOrDefault("code", ""));
        if (!driver.s(stage + "_time").isEmpty()) {
            return Json.write(obj("status", "DUPLICATE", "message", "Stage already recorded", "data", null));
        }
        driver.put(stage + "_time", now());
        String mileage = p.getOrDefault(stage + "_mileage", "");
        driver.put(stage + "_mileage", mileage.isBlank() ? "0" : mileage);
        driver.put(stage + "_address", p.getOrDefault(stage + "_address", ""));
        driver.put(stage + "_latlong", latLong(p.get(stage + "_latlong")));
        driver.put(stage + "_note", p.getOrDefault("note", ""));
        if (!p.getOrDefault("note", "").isEmpty()) driver.put("note", p.get("note"));
        byte[] photo = PhpScripts.decodeBase64(p.get("photo_string"));
        if (photo != null) {
            String file = "drivers/" + driver.s("id") + "_" + stage + "." + extension(p.getOrDefault("ext", "jpeg"));
            store.putFile(file, photo);
            driver.put(stage + "_file", file);
        }
        driver.put("updated_at", now());
        return Json.write(obj("status", "OK", "message", "Stage recorded", "data", driverOut(driver, baseUrl)));
    }

    private String addDriver(Map<String, String> p) {
        Row vehicle = Store.find(store.vehicles, "id", p.getOrDefault("vehicle_id", ""));
        if (vehicle == null) return Json.write(obj("status", "ERROR", "message", "Unknown vehicle", "data", null));
        Row driver = driverFor(p.getOrDefault("code", ""));
        driver.put("vehicle_id", vehicle.s("id"));
        if (!p.getOrDefault("usercode", "").isBlank()) driver.put("usercode", up(p.get("usercode")));
        return Json.write(obj("status", "OK", "data", obj("id", Integer.parseInt(driver.s("id")))));
    }

    private String addDriverPhoto(Map<String, String> p, String baseUrl) {
        Row driver = Store.find(store.drivers, "id", p.getOrDefault("driver_id", ""));
        byte[] photo = PhpScripts.decodeBase64(p.get("photo_string"));
        if (driver == null || photo == null) {
            return Json.write(obj("status", "ERROR", "message", "Unknown driver or bad photo", "data", null));
        }
        List<Row> photos = Store.all(store.driverPhotos, "driver_id", driver.s("id"));
        for (Row existing : photos) {
            if (Arrays.equals(store.files.get(existing.s("path")), photo)) {
                return Json.write(obj("status", "OK", "data", obj("url", baseUrl + "/storage/" + existing.s("path"))));
            }
        }
        String file = "drivers/" + driver.s("id") + "_photo_" + (photos.size() + 1) + "."
            + extension(p.getOrDefault("ext", "jpg"));
        store.putFile(file, photo);
        Row row = new Row();
        row.put("driver_id", driver.s("id"));
        row.put("path", file);
        store.driverPhotos.add(row);
        return Json.write(obj("status", "OK", "data", obj("url", baseUrl + "/storage/" + file)));
    }

    private String driverPhotos(Map<String, String> p, String baseUrl) {
        Row driver = p.containsKey("driver_id")
            ? Store.find(store.drivers, "id", p.get("driver_id"))
            : Store.find(store.drivers, "code", p.getOrDefault("code", ""));
        List<Object> urls = new ArrayList<>();
        if (driver != null) {
            for (String stage : STAGE_ORDER) {
                if (!driver.s(stage + "_file").isEmpty()) urls.add(baseUrl + "/storage/" + driver.s(stage + "_file"));
            }
            for (Row photo : Store.all(store.driverPhotos, "driver_id", driver.s("id"))) {
                urls.add(baseUrl + "/storage/" + photo.s("path"));
            }
        }
        return Json.write(obj("status", "OK", "data", urls));
    }

    private String vehicles() {
        List<Object> list = new ArrayList<>();
        for (Row vehicle : store.vehicles) list.add(vehicleOut(vehicle));
        return Json.write(obj("status", "OK", "data", list));
    }

    private String addNote(Map<String, String> p) {
        Row driver = driverFor(p.getOrDefault("code", ""));
        String text = p.getOrDefault("note", "");
        double value = parseDouble(p.get("value"));
        String recordType = p.getOrDefault("record_type", "");
        byte[] photo = PhpScripts.decodeBase64(p.get("photo_string"));
        List<Row> driverNotes = Store.all(store.notes, "driver_id", driver.s("id"));
        if (!driverNotes.isEmpty()) {
            // the same note again (client retry) is answered with the stored one
            Row last = driverNotes.get(driverNotes.size() - 1);
            if (last.s("note").equals(text) && parseDouble(last.s("value")) == value
                && last.s("record_type").equals(recordType)
                && Arrays.equals(photo, store.files.get(last.s("image_url")))) {
                return Json.write(obj("status", "OK", "message", "Note added", "data", noteOut(last)));
            }
        }
        int id = store.next("note", store.notes, "id");
        String now = now();
        Row note = new Row();
        note.put("id", String.valueOf(id));
        note.put("driver_id", driver.s("id"));
        note.put("note", text);
        note.put("value", String.valueOf(value));
        note.put("record_type", recordType);
        note.put("unit", "");
        note.put("image_url", "");
        note.put("location", latLong(p.get("location")));
        note.put("created_at", now);
        note.put("updated_at", now);
        if (photo != null) {
            String ext = p.getOrDefault("photo_ext", ".jpg");
            note.put("image_url", "notes/" + id + (ext.startsWith(".") ? ext : "." + ext));
            store.putFile(note.s("image_url"), photo);
        }
        store.notes.add(note);
        return Json.write(obj("status", "OK", "message", "Note added", "data", noteOut(note)));
    }

    private String notes(Map<String, String> p) {
        Row driver = Store.find(store.drivers, "code", p.getOrDefault("code", ""));
        List<Object> list = new ArrayList<>();
        if (driver != null) {
            for (Row note : Store.all(store.notes, "driver_id", driver.s("id"))) list.add(noteOut(note));
        }
        return Json.write(obj("status", "OK", "data", list));
    }

    /** The drive log of a service form; made on first use when add/driver was not called first. */
    private Row driverFor(String code) {
        Row driver = Store.find(store.drivers, "code", code);
        if (driver != null) return driver;
        driver = new Row();
        driver.put("id", String.valueOf(store.next("driver", store.drivers, "id")));
        driver.put("code", code);
        driver.put("work_code", code);
        Row form = store.form(code);
        driver.put("usercode", form == null ? "" : form.s("AttendedBy"));
        driver.put("vehicle_id", "0");
        driver.put("note", "");
        driver.put("created_at", now());
        driver.put("updated_at", now());
        store.drivers.add(driver);
        return driver;
    }

    private Map<String, Object> driverOut(Row driver, String baseUrl) {
        Row vehicle = Store.find(store.vehicles, "id", driver.s("vehicle_id"));
        Map<String, Object> out = obj("id", Integer.parseInt(driver.s("id")),
            "vehicle_id", PhpScripts.parseInt(driver.s("vehicle_id"), 0));
        for (String key : VEHICLE_TEXT_KEYS) out.put(key, vehicle == null ? "" : vehicle.s(key));
        out.put("usercode", driver.s("usercode"));
        out.put("code", driver.s("code"));
        out.put("note", driver.s("note"));
        out.put("work_code", driver.s("work_code"));
        for (String stage : STAGE_ORDER) {
            String latLong = driver.s(stage + "_latlong");
            out.put(stage + "_latlong", latLong.isEmpty() ? null : Json.parse(latLong));
            out.put(stage + "_address", driver.s(stage + "_address"));
            out.put(stage + "_mileage", driver.s(stage + "_mileage").isEmpty() ? "0" : driver.s(stage + "_mileage"));
            String file = driver.s(stage + "_file");
            out.put(stage + "_url", file.isEmpty() ? "" : baseUrl + "/storage/" + file);
            // an unrecorded stage carries the zero datetime, which the app hides
            out.put(stage + "_time", driver.s(stage + "_time").isEmpty() ? "1970-01-01 00:00:00" : driver.s(stage + "_time"));
            out.put(stage + "_note", driver.s(stage + "_note"));
        }
        out.put("begin_distance", distance(driver, "travel_start", "work_start"));
        out.put("end_distance", distance(driver, "work_stop", "travel_stop"));
        out.put("begin_direction", null);
        out.put("end_direction", null);
        return out;
    }

    /** Mileage between two recorded stages as numeric text; "0" until both are recorded. */
    private static String distance(Row driver, String from, String to) {
        if (driver.s(from + "_time").isEmpty() || driver.s(to + "_time").isEmpty()) return "0";
        double km = parseDouble(driver.s(to + "_mileage")) - parseDouble(driver.s(from + "_mileage"));
        return km == Math.rint(km) ? String.valueOf((long) km) : String.valueOf(km);
    }

    private static Map<String, Object> vehicleOut(Row vehicle) {
        Map<String, Object> out = obj("id", PhpScripts.parseInt(vehicle.s("id"), 0));
        for (String key : VEHICLE_TEXT_KEYS) out.put(key, vehicle.s(key));
        return out;
    }

    private static Map<String, Object> noteOut(Row note) {
        return obj("id", Integer.parseInt(note.s("id")), "driver_id", Integer.parseInt(note.s("driver_id")),
            "note", note.s("note"), "value", parseDouble(note.s("value")), "record_type", note.s("record_type"),
            "unit", note.s("unit"), "image_url", note.s("image_url"), "created_at", note.s("created_at"),
            "updated_at", note.s("updated_at"));
    }

    /** Keeps a {"lat":..,"long":..} text when it parses as a JSON object, else "". */
    private static String latLong(String text) {
        try {
            return text != null && Json.parse(text) instanceof Map<?, ?> ? text : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String extension(String ext) {
        String clean = ext.replace(".", "").replace("/", "").trim();
        return clean.isEmpty() ? "jpg" : clean;
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
