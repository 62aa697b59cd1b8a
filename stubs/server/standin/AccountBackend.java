// Stand-in for the app's account server on api.example, a sign-in service kept plain (no real accounts):
// /account/wx_login trades a WeChat code for the user of the WeChat account the code names (the part before "-",
// see the WeChat SDK stand-in): a user id kept per account, a new token, the account as nickname and an avatar url
// (/account/avatar: a PNG disc, its colour from the user id);
// /account/send_code sends an SMS code to a phone (kept in `sms`, phone -> last code) and answers its codeId;
// /account/update_password takes the new password when phone, codeId and code match, else answers error_code.
// It also takes the push-flag report (api.fetal-counter.example/adcomment/deletePraise), keeping the tokens in `pushFlagReports`.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class AccountBackend {
	private static final String HOST = "api.example";
	private static final Map<String, Integer> users = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	public static final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	public static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	public static final List<String> pushFlagReports = new CopyOnWriteArrayList<String>();

	public static void register() {
		StandInServer.route(HOST, "/account/wx_login", (exchange, params) -> {
			String account = params.get("code").split("-")[0];
			int uuid = users.computeIfAbsent(account, a -> 1000 + users.size());
			return new JSONObject().put("uuid", uuid).put("token", UUID.randomUUID().toString()).put("nickname", account)
					.put("avatar_url", "http://" + HOST + "/account/avatar?uuid=" + uuid).toString();
		});
		StandInServer.route(HOST, "/account/avatar", (exchange, params) -> {
			// a PNG disc in a colour of the user's own
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB(Integer.parseInt(params.get("uuid")) * 0.13f, 0.6f, 0.8f)));
			g.fillOval(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		});
		StandInServer.route(HOST, "/account/send_code", (exchange, params) -> {
			String codeId = UUID.randomUUID().toString();
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(codeId, new String[] { params.get("phone"), code });
			sms.put(params.get("phone"), code);
			return new JSONObject().put("codeId", codeId).toString();
		});
		StandInServer.route(HOST, "/account/update_password", (exchange, params) -> {
			String[] issued = codes.get(params.get("codeId"));
			if (issued == null || !issued[0].equals(params.get("phone")) || !issued[1].equals(params.get("code"))) {
				return new JSONObject().put("error_code", 20003).put("error", "wrong code").toString();
			}
			codes.remove(params.get("codeId"));
			passwords.put(issued[0], params.get("password"));
			return new JSONObject().put("result", "ok").toString();
		});
		StandInServer.route("api.fetal-counter.example", "/adcomment/deletePraise", (exchange, params) -> {
			pushFlagReports.add(params.get("oauth_token"));
			return "{}";
		});
	}
}
