// Stand-in for the WeChat SDK (not served by any registry): a message to share with its title and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public byte[] thumbData;
}
