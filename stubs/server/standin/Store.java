/*
 * Stand-in for the agency's databases: all state of the stand-in server (standin.AgencyServer).
 * Tables of text rows, loaded from every stubs/server/seed*.json ({"table":[{field:value,...}],...});
 * a value "{now-25m}" / "{now+5m}" becomes that Seoul time "yyyy-MM-dd HH:mm:ss" (not before today 00:00:00 unless a day or more back),
 * "{now-25m date}" its "yyyy-MM-dd", "{now-25m time}" its "HH:mm:ss".
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
	static final File DIR = new File("stubs/server");
	private static final Pattern NOW = Pattern.compile("\\{now([+-]\\d+)m( date| time)?\\}");

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	Store() {
		load();
	}

	synchronized void load() {
		tables.clear();
		try {
			File[] files = DIR.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
			Arrays.sort(files);
			for (File f : files) {
				JSONObject root = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				for (Iterator<String> it = root.keys(); it.hasNext();) {
					String name = it.next();
					JSONArray rows = root.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						JSONObject o = rows.getJSONObject(i);
						Map<String, String> row = new LinkedHashMap<String, String>();
						for (Iterator<String> k = o.keys(); k.hasNext();) {
							String key = k.next();
							row.put(key, resolve(o.getString(key)));
						}
						table(name).add(row);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed of the stand-in server", e);
		}
	}

	private static String resolve(String value) {
		Matcher m = NOW.matcher(value);
		if (!m.matches()) return value;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long offset = Long.parseLong(m.group(1)) * 60000L;
		long t = offset > -86400000L ? Math.max(c.getTimeInMillis(), now + offset) : now + offset;
		SimpleDateFormat f = new SimpleDateFormat(" date".equals(m.group(2)) ? "yyyy-MM-dd" : " time".equals(m.group(2)) ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return f.format(t);
	}

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	public synchronized String nextId(String table, String field) {
		long max = 0;
		for (Map<String, String> row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.get(field)));
			} catch (Exception e) {
			}
		}
		return Long.toString(max + 1);
	}
}
