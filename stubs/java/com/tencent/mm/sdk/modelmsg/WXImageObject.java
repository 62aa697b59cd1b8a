// Stand-in for the WeChat SDK (not served by any registry): an image to share, by file path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
