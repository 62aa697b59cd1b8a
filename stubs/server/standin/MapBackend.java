// Stand-in for the map service (api.map.baidu.com): /geocoder/v2/ turns location "lat,lng" into the province and city
// of the nearest of a few cities; /location/ip finds the caller's address in a small range table.
package standin;

import org.json.JSONObject;

public class MapBackend {
	private static final String HOST = "api.map.baidu.com";
	// province, city, latitude, longitude
	private static final Object[][] CITIES = { { "北京市", "北京市", 39.90, 116.40 }, { "上海市", "上海市", 31.23, 121.47 },
			{ "浙江省", "杭州市", 30.27, 120.15 }, { "广东省", "广州市", 23.13, 113.26 }, { "四川省", "成都市", 30.57, 104.07 },
			{ "湖北省", "武汉市", 30.59, 114.31 } };
	// first address, last address, province, city: this stand-in's own table of local networks (the tests and the
	// start call from this machine)
	private static final String[][] IP_RANGES = { { "127.0.0.0", "127.255.255.255", "北京市", "北京市" },
			{ "10.0.0.0", "10.255.255.255", "上海市", "上海市" }, { "192.168.0.0", "192.168.255.255", "浙江省", "杭州市" } };

	public static void register() {
		StandInServer.route(HOST, "/geocoder/v2/", (exchange, params) -> {
			String[] latLng = params.get("location").split(",");
			double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
			Object[] nearest = null;
			double best = Double.MAX_VALUE;
			for (Object[] city : CITIES) {
				double dLat = lat - (Double) city[2], dLng = (lng - (Double) city[3]) * Math.cos(Math.toRadians(lat));
				if (dLat * dLat + dLng * dLng < best) {
					best = dLat * dLat + dLng * dLng;
					nearest = city;
				}
			}
			JSONObject address = new JSONObject().put("province", nearest[0]).put("city", nearest[1]);
			return new JSONObject().put("status", 0).put("result", new JSONObject().put("addressComponent", address)).toString();
		});
		StandInServer.route(HOST, "/location/ip", (exchange, params) -> {
			long ip = number(exchange.getRemoteAddress().getAddress().getHostAddress());
			for (String[] range : IP_RANGES) {
				if (number(range[0]) <= ip && ip <= number(range[1])) {
					JSONObject address = new JSONObject().put("province", range[2]).put("city", range[3]);
					return new JSONObject().put("status", 0).put("content", new JSONObject().put("address_detail", address)).toString();
				}
			}
			return new JSONObject().put("status", 2).put("message", "ip not found").toString();
		});
	}

	private static long number(String ip) {
		long n = 0;
		for (String part : ip.split("\\.")) {
			n = n * 256 + Integer.parseInt(part);
		}
		return n;
	}
}
