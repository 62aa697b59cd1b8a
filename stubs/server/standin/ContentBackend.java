// Stand-in for the app's content backend (api.counter-backend.example/adco/v2.1/...): answers from the channels, media
// sources and articles in stubs/server/standin/content.json. Times are in seconds. The last new-content count request's
// parameters are kept in `countRequest`.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * register loads the JSON into data once and then adds one route per endpoint, each of which scans
 * the articles or media arrays again through list; feeds picks matching articles and sorts them
 * newest first; feed turns an article into a summary whose action_command opens either its
 * content_url as a web page or the article in the app; and an unknown contentId or mediaId gives
 * null, which the dispatcher answers with a 404.
 */
public class ContentBackend {
	private static final String HOST = "api.counter-backend.example";
	private static final String PATH = "/adco/v2.1/";
	private static JSONObject data;
	public static volatile Map<String, String> countRequest;

	public static void register() throws Exception {
		data = new JSONObject(new String(StandInServer.readAll(ContentBackend.class.getResourceAsStream("/standin/content.json")),
				StandardCharsets.UTF_8));
		// channelList "id,id" and lastUpdateTime "t,t": each channel's count of articles published after its time
		StandInServer.route(HOST, PATH + "getNewContentInfo", (exchange, params) -> {
			countRequest = params;
			String[] channels = params.get("channelList").split(",");
			String[] times = params.get("lastUpdateTime").split(",");
			JSONObject counts = new JSONObject();
			for (int i = 0; i < channels.length; i++) {
				int count = 0;
				for (JSONObject article : list("articles")) {
					if (article.getString("channel_id").equals(channels[i]) && article.getLong("publish_time") > Long.parseLong(times[i])) {
						count++;
					}
				}
				counts.put(channels[i], count);
			}
			return counts.toString();
		});
		StandInServer.route(HOST, PATH + "getChannelList", (exchange, params) -> new JSONObject().put("channels", data.get("channels")).toString());
		StandInServer.route(HOST, PATH + "getFeed", (exchange, params) -> new JSONObject().put("feeds", feeds("channel_id", params.get("channelId"), null)).toString());
		StandInServer.route(HOST, PATH + "getContent", (exchange, params) -> {
			for (JSONObject article : list("articles")) {
				if (article.getString("content_id").equals(params.get("contentId"))) {
					return feed(article).put("content", article.getString("content"))
							.put("share_url", "http://www.vendor.example/pa/article/" + params.get("contentId")).toString();
				}
			}
			return null;
		});
		StandInServer.route(HOST, PATH + "getMediaContent", (exchange, params) -> {
			JSONObject media = media(params.get("mediaId"));
			return media == null ? null : new JSONObject().put("media", media).put("feeds", feeds("media_id", params.get("mediaId"), null)).toString();
		});
		StandInServer.route(HOST, PATH + "search", (exchange, params) -> {
			String keyword = params.get("keyword");
			JSONArray medias = new JSONArray();
			for (JSONObject media : list("media")) {
				if (media.getString("name").contains(keyword) || media.getString("intro").contains(keyword)) {
					medias.put(media);
				}
			}
			return new JSONObject().put("medias", medias).put("feeds", feeds(null, null, keyword)).toString();
		});
		StandInServer.route(HOST, PATH + "getPopUpNotification", (exchange, params) -> new JSONObject().put("url", data.optString("popup_url")).toString());
	}

	private static List<JSONObject> list(String name) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject media(String mediaId) throws Exception {
		for (JSONObject media : list("media")) {
			if (media.getString("media_id").equals(mediaId)) {
				return media;
			}
		}
		return null;
	}

	/** The articles whose key equals value, or else whose title or text holds keyword, newest first, without their text. */
	private static JSONArray feeds(String key, String value, String keyword) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : list("articles")) {
			if (key != null ? article.getString(key).equals(value)
					: article.getString("title").contains(keyword) || article.getString("content").contains(keyword)) {
				found.add(article);
			}
		}
		found.sort((a, b) -> Long.compare(b.optLong("publish_time"), a.optLong("publish_time")));
		JSONArray feeds = new JSONArray();
		for (JSONObject article : found) {
			feeds.put(feed(article));
		}
		return feeds;
	}

	/** An article as a feed item: one with a content_url is a web page, the others open in the app. */
	private static JSONObject feed(JSONObject article) throws Exception {
		String url = article.optString("content_url");
		String id = article.getString("content_id");
		return new JSONObject().put("content_id", id).put("media_id", article.getString("media_id"))
				.put("media_source", media(article.getString("media_id")).getString("name"))
				.put("title", article.getString("title")).put("publish_time", article.getLong("publish_time"))
				.put("content_url", url).put("action_command", url.isEmpty() ? "adding://adco/content?contentId=" + id
						: "adding://adco/webview?url=" + URLEncoder.encode(url, "UTF-8"));
	}
}
