// Stand-in replacement for the app's backend, used for local runs and tests (not the real server).
// Store: the in-memory state, seeded at start from seed.txt.
package stubserver;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String UNSET_TIME = "1900-01-01 00:00:00";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TODAY = Pattern.compile("TODAY([+-]\\d+)?");

    /** One record: text fields by name; get-or-empty through s(). */
    static final class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        String s(String key) {
            String value = get(key);
            return value == null ? "" : value;
        }
    }

    final Row config = new Row();
    final List<Row> users = new ArrayList<>();
    final List<Row> projects = new ArrayList<>();
    final List<Row> jobs = new ArrayList<>();
    final List<Row> actions = new ArrayList<>();
    final List<Row> forms = new ArrayList<>();
    final List<Row> stock = new ArrayList<>();
    final List<Row> loans = new ArrayList<>();
    final List<Row> planners = new ArrayList<>();
    final List<Row> leaves = new ArrayList<>();
    final List<Row> errorReports = new ArrayList<>();
    final List<Row> vehicles = new ArrayList<>();
    final List<Row> drivers = new ArrayList<>();
    final List<Row> driverPhotos = new ArrayList<>();
    final List<Row> notes = new ArrayList<>();
    /** Uploaded files by path under /storage/, e.g. "forms/SF000001_1.jpg". */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileDates = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();

    /** Loads /seed.txt from the classpath, else stubs/server/seed.txt or ./seed.txt from the file system. */
    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.txt");
        if (in == null) {
            for (String candidate : new String[] {"stubs/server/seed.txt", "seed.txt"}) {
                Path path = Path.of(candidate);
                if (Files.isRegularFile(path)) {
                    in = Files.newInputStream(path);
                    break;
                }
            }
        }
        if (in == null) throw new FileNotFoundException("seed.txt not found on the classpath or in stubs/server/");
        Store store = new Store();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                store.addSeedLine(line.trim());
            }
        }
        return store;
    }

    /** A line is "kind | Key=Value | Key=Value ..."; blank lines and lines starting with # are skipped. */
    private void addSeedLine(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] parts = line.split("\\|");
        Row row = new Row();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) continue;
            row.put(parts[i].substring(0, eq).trim(), resolveToday(parts[i].substring(eq + 1).trim()));
        }
        switch (parts[0].trim()) {
            case "config" -> config.putAll(row);
            case "user" -> users.add(row);
            case "project" -> projects.add(row);
            case "job" -> jobs.add(row);
            case "action" -> actions.add(row);
            case "form" -> forms.add(row);
            case "stock" -> stock.add(row);
            case "planner" -> planners.add(row);
            case "leave" -> leaves.add(row);
            case "vehicle" -> vehicles.add(row);
            default -> throw new IllegalArgumentException("Unknown seed record: " + line);
        }
    }

    /** "TODAY", "TODAY-3" or "TODAY+2" in a seed value become that date (yyyy-MM-dd). */
    private static String resolveToday(String value) {
        Matcher m = TODAY.matcher(value);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            m.appendReplacement(sb, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String up(String code) {
        return code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
    }

    /** Next number of a sequence, starting after the highest value of idKey among the seeded rows. */
    int next(String sequence, List<Row> rows, String idKey) {
        Integer last = sequences.get(sequence);
        if (last == null) {
            last = 0;
            for (Row row : rows) {
                try {
                    last = Math.max(last, Integer.parseInt(row.s(idKey).replaceAll("\\D", "")));
                } catch (NumberFormatException ignored) {
                    // a key without digits does not move the sequence
                }
            }
        }
        sequences.put(sequence, last + 1);
        return last + 1;
    }

    static Row find(List<Row> rows, String key, String value) {
        for (Row row : rows) {
            if (row.s(key).equalsIgnoreCase(value == null ? "" : value.trim())) return row;
        }
        return null;
    }

    static List<Row> all(List<Row> rows, String key, String value) {
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (row.s(key).equalsIgnoreCase(value == null ? "" : value.trim())) found.add(row);
        }
        return found;
    }

    Row user(String code) {
        return code == null || code.isBlank() ? null : find(users, "UserCode", code);
    }

    Row job(String jobServiceNo) {
        return jobServiceNo == null || jobServiceNo.isBlank() ? null : find(jobs, "JobServiceNo", jobServiceNo);
    }

    Row form(String serviceFormNo) {
        return serviceFormNo == null || serviceFormNo.isBlank() ? null : find(forms, "ServiceFormNo", serviceFormNo);
    }

    Row planner(String plannerCode) {
        return plannerCode == null || plannerCode.isBlank() ? null : find(planners, "PlannerCode", plannerCode);
    }

    void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        fileDates.put(path, String.valueOf(System.currentTimeMillis()));
    }
}
