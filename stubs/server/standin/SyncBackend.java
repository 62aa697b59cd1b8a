// Stand-in for the app's cloud sync server (api.counter-backend.example/adco/v2.1/cloudSync): for each user id and table
// it keeps the newest copy of the rows (by the local modify time the app sends) and answers with the copy it keeps.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncBackend {
	private static final Map<String, JSONObject> copies = new HashMap<String, JSONObject>();

	public static void register() {
		StandInServer.route("api.counter-backend.example", "/adco/v2.1/cloudSync", (exchange, params) -> {
			String key = params.get("uuid") + "/" + params.get("table");
			long time = Long.parseLong(params.get("modify_time"));
			synchronized (copies) {
				JSONObject copy = copies.get(key);
				if (copy == null || time > copy.getLong("modify_time")) {
					copy = new JSONObject().put("modify_time", time).put("data", new JSONArray(params.get("data")));
					copies.put(key, copy);
				}
				return copy.toString();
			}
		});
	}
}
