package com.letv.iosdk.entity;

/**
 * One message of a chat group. The server numbers a group's messages 1, 2, 3...: versionCode.
 * ChatAdapter keeps them in a TreeSet, so they sort by versionCode, and the same message (same
 * id) with the same versionCode counts once.
 */
public class Chat implements Comparable<Chat> {
    /** type of a text message; any other type is a picture whose URL is the message */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PIC = 1;

    private final String id;
    private final String chatGroupId;
    private long versionCode;
    private final String senderId;
    private final int type;
    private final String message;
    private final long sendTime;
    private final String userHead;

    public Chat(String id, String chatGroupId, long versionCode, String senderId, int type, String message,
            long sendTime, String userHead) {
        this.id = id;
        this.chatGroupId = chatGroupId;
        this.versionCode = versionCode;
        this.senderId = senderId;
        this.type = type;
        this.message = message;
        this.sendTime = sendTime;
        this.userHead = userHead;
    }

    public String getId() {
        return id;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /** the sender's device id (MessageIdBuilder.getImei on the sending phone) */
    public String getSenderId() {
        return senderId;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getUserHead() {
        return userHead;
    }

    @Override
    public int compareTo(Chat another) {
        if (versionCode != another.versionCode) {
            return versionCode < another.versionCode ? -1 : 1;
        }
        return String.valueOf(id).compareTo(String.valueOf(another.id));
    }

    @Override
    public String toString() {
        return "Chat [id=" + id + ", group=" + chatGroupId + ", version=" + versionCode + ", sender=" + senderId
                + ", type=" + type + ", message=" + message + "]";
    }
}
