// Stand-in for the stats pixel (stats.example/s.gif), an ad service kept plain: it records each request's parameters,
// with its Cookie header under "cookie", in `requests`, oldest first, and answers an empty 200.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsBackend {
	public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

	public static void register() {
		StandInServer.route("stats.example", "/s.gif", (exchange, params) -> {
			params.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
			requests.add(params);
			return "";
		});
	}
}
