/*
 * Holds one message record (ids, text, creation time kept as a string, type, values and a read
 * flag) and passes it between Android components as a Parcelable. writeToParcel writes the nine
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order into an
 * object made with the empty constructor. The two methods must change together, because any change
 * in order or type shifts every later field. The read flag travels as an int.
 */
package com.selvebex.fetalmovementcounter.data;

import android.os.Parcel;
import android.os.Parcelable;

public class YmtcMessageData implements Parcelable {
	
	private int id;
	private long postId;
	private long messageId;
	private int uuid;
	private String content;
	private String createTime;
	private int type;
	private int values;
	/**
	 * Starts false; the seven-argument constructor never sets it, so such messages begin unread.
	 */
	private boolean isRead = false;

	public YmtcMessageData() {
	}
	
	public YmtcMessageData(int id, long postId, long messageId, int uuid, String content, String createTime, int type, int values, boolean isRead) {
		this.id = id;
		this.postId = postId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
		this.isRead = isRead;
	}
	
	/**
	 * Leaves id at 0 and isRead at false, so a record built here has no local id until setId is
	 * called.
	 */
	public YmtcMessageData(long postId, long messageId, int uuid, String content, String createTime, int type, int values) {
		this.postId = postId;
		this.messageId = messageId;
		this.uuid = uuid;
		this.content = content;
		this.createTime = createTime;
		this.type = type;
		this.values = values;
	}

	public boolean isRead() {
		return isRead;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(postId);
		dest.writeLong(messageId);
		dest.writeInt(uuid);
		dest.writeString(content);
	    dest.writeString(createTime);
	    dest.writeInt(type);
	    dest.writeInt(values);
	    // The boolean is written as 1 or 0, and createFromParcel treats only 1 as true.
	    dest.writeInt(isRead?1:0);
	}
	
	public static final Parcelable.Creator<YmtcMessageData> CREATOR = new Parcelable.Creator<YmtcMessageData>() {  

        public YmtcMessageData[] newArray(int size) {  
            return new YmtcMessageData[size];  
        }  

        // Reads each field with the matching read call, in exactly the order writeToParcel wrote
        // them, then returns the filled object.
        public YmtcMessageData createFromParcel(Parcel in) {  
            YmtcMessageData ymtcData = new YmtcMessageData();
            ymtcData.id = in.readInt();
            ymtcData.postId = in.readLong();
            ymtcData.messageId = in.readLong();
            ymtcData.uuid = in.readInt();
            ymtcData.content = in.readString();
            ymtcData.createTime = in.readString();
            ymtcData.type = in.readInt();
            ymtcData.values = in.readInt();
            ymtcData.isRead = in.readInt() == 1;
            return ymtcData;  
        }  
    };  
	
	/**
	 * Returns the same CREATOR instance on every call.
	 */
	public static Parcelable.Creator<YmtcMessageData> getCreator() {  
        return CREATOR;  
    }
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getPostId() {
		return postId;
	}
	public void setPostId(long postId) {
		this.postId = postId;
	}
	public int getUuid() {
		return uuid;
	}
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String addTime) {
		this.createTime = addTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getValues() {
		return values;
	}
	public void setValues(int values) {
		this.values = values;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor or other special object.
		return 0;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

}
