/*
 * Groups msgpack message types for a group-chat protocol. These cover the chat login request and
 * response, pushed chat messages, message transmit request and response, request and response
 * headers, and a sync request whose SyncParam entries yield a sync response carrying
 * ChatMessageBody records. On each class, @Message with @Index(n) sets the field order in the
 * packed array. The index numbers and field types therefore define the wire layout, not the field
 * names. Changing either breaks decoding against the other side. Types that implement Serializable
 * can also go through Java serialization.
 */
package com.letv.iosdk;

import java.io.Serializable;
import java.util.Arrays;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Holds no state of its own and serves only as the enclosing class for the nested message types.
 */
public class GroupMessage {
	/**
	 * Asks to join a chat group on a given channel.
	 */
	@Message
	public static class LoginGroupChatRequest {
		@Index(0)
		public String ChannelId;
		@Index(1)
		public String ChatGroupId;
	}
	
	/**
	 * Answers the login request; ErrorNo and ErrorMsg carry the outcome, and UserNumInGroup gives
	 * the group's member count.
	 */
	@Message
	public static class LoginGroupChatResponse implements Serializable{
		@Index(0)
		public byte ErrorNo;
		@Index(1)
		public String ErrorMsg;
		@Index(2)
		public String ChannelId;
		@Index(3)
		public String ChatGroupId;
		@Index(4)
		public int UserNumInGroup;
		@Override
		public String toString() {
			return "LoginGroupChatResponse [ErrorNo=" + ErrorNo + ", ErrorMsg="
					+ ErrorMsg + ", ChannelId=" + ChannelId
					+ ", ChatGroupId=" + ChatGroupId + ", UserNumInGroup="
					+ UserNumInGroup + "]";
		}
		
	}
	
	/**
	 * An incoming chat message delivered by the server, carrying its sender, content type,
	 * content, thumbnail URL, date and pass-through JSON.
	 */
	@Message
	public static class ChatMessagePush implements Serializable{
		@Index(0)
		public String a_ConversationId;
		@Index(1)
		public String b_MessageId;
		@Index(2)
		public long c_MessageVersion;
		@Index(3)
		public byte d_MsgType;
		@Index(4)
		public String e_FromDevId;
		@Index(5)
		public String f_FromUserId;
		@Index(6)
		public String g_FromNickName;
		@Index(7)
		public byte h_MsgContentType;
		@Index(8)
		public String i_MessageContent;
		@Index(9)
		public String j_SmallPicUrl;
		@Index(10)
		public String k_Date;
		@Index(11)
		public String l_TransmitJson;
		@Override
		public String toString() {
			return "ChatMessagePush [a_ConversationId=" + a_ConversationId
					+ ", b_MessageId=" + b_MessageId + ", c_MessageVersion="
					+ c_MessageVersion + ", d_MsgType=" + d_MsgType
					+ ", e_FromDevId=" + e_FromDevId + ", f_FromUserId="
					+ f_FromUserId + ", g_FromNickName=" + g_FromNickName
					+ ", h_MsgContentType=" + h_MsgContentType
					+ ", i_MessageContent=" + i_MessageContent
					+ ", j_SmallPicUrl=" + j_SmallPicUrl + ", k_Date=" + k_Date
					+ ", l_TransmitJson=" + l_TransmitJson + "]";
		}
	}

	/**
	 * Sends one message into a conversation; picture height and width travel alongside the
	 * content.
	 */
	@Message
	public static class ChatMessageTransmitRequest {
		@Index(0)
		public String a_ConversationId;
		@Index(1)
		public byte b_MsgType;
		@Index(2)
		public String c_MessageId;
		@Index(3)
		public String d_FromNickName;
		@Index(4)
		public byte e_MsgContentType;
		@Index(5)
		public int f_MsgPicHeight;
		@Index(6)
		public int g_MsgPicWidth;
		@Index(7)
		public String h_MessageContent;
		@Index(8)
		public String i_ToUserId;
		@Index(9)
		public String j_TransmitJson;
	}
	
	/**
	 * Acknowledges a transmit and returns the message's assigned version and thumbnail URL.
	 */
	@Message
	public static class ChatMessageTransmitResponse implements Serializable{
		@Index(0)
		public byte a_ErrorNo;
		@Index(1)
		public String b_ErrorMsg;
		@Index(2)
		public String c_ConversationId;
		@Index(3)
		public String d_MessageId;
		@Index(4)
		public long e_MessageVersion;
		@Index(5)
		public String f_SmallPicUrl;
		@Override
		public String toString() {
			return "ChatMessageTransmitResponse [a_ErrorNo=" + a_ErrorNo
					+ ", b_ErrorMsg=" + b_ErrorMsg + ", c_ConversationId="
					+ c_ConversationId + ", d_MessageId=" + d_MessageId
					+ ", e_MessageVersion=" + e_MessageVersion
					+ ", f_SmallPicUrl=" + f_SmallPicUrl + "]";
		}
	}

	/**
	 * Precedes each request; Version stays 0 unless the sender sets it.
	 */
	@Message
	public static class GroupChatRequestHeader {
		@Index(0)
		public byte Version = 0x00;
		@Index(1)
		public String Seq;
		@Index(2)
		public int CmdId;
		@Index(3)
		public String uid;
		@Index(4)
		public String UserToken;
	}
	
	@Message
	public static class GroupChatResponesHeader {
		@Index(0)
		public byte Version = 0x00;
		@Index(1)
		public String Seq;
		@Index(2)
		public int CmdId;
		@Override
		public String toString() {
			// CmdId is printed in hex with a trailing space, so 4097 appears as "1001 ".
			return "GroupChatResponesHeader [Version=" + Version
					+ ", Seq=" + Seq + ", CmdId=" + String.format("%x ", CmdId)
					+ "]";
		}
	}
	
	/**
	 * Requests message sync for the conversations listed in syncParam.
	 */
	@Message
	public static class GroupChatSyncBody {
		@Index(0)
		public String requsetId;
		@Index(1)
		public byte showMyselfSend;
		@Index(2)
		public byte canSyncFunc;
        /**
         * Starts at 1 and is packed separately from syncParam. Nothing here keeps it equal to
         * syncParam.length, so a sender with more entries must set it.
         */
        @Index(3)
        public int arrayCount=1;
        @Index(4)
        public SyncParam[] syncParam;
	}

	/**
	 * Describes one conversation to sync: the starting versionCode, the direction, and how many
	 * messages to fetch.
	 */
	@Message
	public static class SyncParam {
		@Index(0)
		public String chatId;
		@Index(1)
		public byte syncType;
		@Index(2)
		public long versionCode;
		@Index(3)
		public byte syncDirection;
		@Index(4)
		public int syncCount;
	}

	@Message
	public static class GroupChatSyncReponse implements Serializable{
		@Index(0)
		public byte errorNo;
		@Index(1)
		public String errorMsg;
		@Index(2)
		public String requestId;
		@Index(3)
		public byte endTag;
		/**
		 * Packed separately from msgArray; nothing here ties it to msgArray.length.
		 */
		@Index(4)
		public int arrayCount;
		@Index(5)
		public ChatMessageBody[] msgArray;
		@Override
		public String toString() {
			// Prints requestId under the label "seq". Arrays.toString prints "null" for a null
			// array and otherwise calls each ChatMessageBody's toString.
			return "聊天同步返回体 [错误号=" + errorNo + ", 错误信息=" + errorMsg
					+ ", seq=" + requestId + ", 结束标识=" + endTag + ", 数组元素个数="
					+ arrayCount + ", 消息数组=" + Arrays.toString(msgArray) + "]";
		}
	}

	/**
	 * One synced message, carrying its own Version and CmdId next to the message fields.
	 */
	@Message
	public static class ChatMessageBody implements Serializable{

		@Index(0)
		public String chatId;
		@Index(1)
		public byte Version;
		@Index(2)
		public int CmdId;
		@Index(3)
		public byte msgType;
		@Index(4)
		public String msgId;
		@Index(5)
		public long versionCode;
		@Index(6)
		public String senderDevId;
		@Index(7)
		public String senderUid;
		@Index(8)
		public String senderNick;
		@Index(9)
		public String groupId;
		@Index(10)
		public byte contentType;
		@Index(11)
		public String content;
		@Index(12)
		public String picUrl;
		@Index(13)
		public String time;
		@Index(14)
		public String json;

		@Override
		public String toString() {
			// The string leaves out senderNick.
			return "消息结构 [会话id=" + chatId + ", Version=" + Version + ", CmdId="
					+ CmdId + ", 消息类型=" + msgType + ", 消息id=" + msgId
					+ ", 消息版本号=" + versionCode + ", 发送者设备标识=" + senderDevId
					+ ", 发送者id标识=" + senderUid + ", 强制接收者devid=" + groupId
					+ ", 消息内容类型=" + contentType + ", 消息内容=" + content
					+ ", 消息缩略图=" + picUrl + ", 时间戳=" + time + ", 透传信息json="
					+ json + "]";
		}

	}
}
