// Stand-in for the WeChat SDK (not served by any registry): a web page to share, by its url.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
