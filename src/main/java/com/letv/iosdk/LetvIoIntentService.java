/*
 * Decodes MessagePack frames delivered to onForwardOut into group-chat response objects and
 * rebroadcasts them inside the app. The first value of each frame is a header whose CmdId decides
 * how the following values are read. Each recognized command ends in sendActionBrodcast, with an
 * action string for that command and the decoded object as payload. Unknown commands, empty frames
 * and any decoding exception are only logged, so nothing is broadcast for them.
 */
package com.letv.iosdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.letv.android.io.LetvIoBaseIntentService;
import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.msgpack.MessagePack;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.UnpackerIterator;

public class LetvIoIntentService extends LetvIoBaseIntentService {

	private static final String TAG = "chat_"+LetvIoIntentService.class.getSimpleName();
	public LetvIoIntentService(String name) {
		super(name);
	}

	public LetvIoIntentService() {
		super(TAG);
	}

	@Override
	protected void onForwardOut(Context context, byte[] buf) {
		// The decoded string is used only for the log line below; it stays empty when buf is null
		// or cannot be decoded.
		String data = "";
		if(buf!=null){
			try {
				data = new String(buf,"utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, e.getMessage(), e);
			}
		}
		Log.e("ss", "收到 LetvPush onForwardOut data= " +data+" |len"+(buf != null ? buf.length : 0) );
		try {
			MessagePack msgpack = new MessagePack();
			// ByteArrayInputStream needs a non-null array, so a null buf fails here and is logged
			// by the outer catch.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
			UnpackerIterator iterator = msgpack.createUnpacker(byteArrayInputStream).iterator();
			if(iterator.hasNext()){
				LogUtil.e(TAG, "解析messagepack开始 读取头信息");
				Value read = iterator.next();
				GroupMessage.GroupChatResponesHeader responesHeader = msgpack.convert(read, GroupMessage.GroupChatResponesHeader.class);
				
				Log.e("ss", "响应头信息: " +responesHeader.toString()+" 解释"+GroupChatServer.getChinese(responesHeader.CmdId));

				// Each branch reads a fixed number of further values in order; if the frame is
				// shorter, iterator.next() throws, the catch below logs it, and no broadcast is
				// sent.
				switch (responesHeader.CmdId) {
				case GroupChatServer.CMD_SYNC_RES:
					LogUtil.e(TAG, "同步消息返回 ");
					GroupMessage.GroupChatSyncReponse groupChatSyncReponse = new GroupMessage.GroupChatSyncReponse();
					// Sync responses are read field by field rather than converted as one object:
					// error number, error message, request id, end tag, a count, then an array of
					// message bodies.
					groupChatSyncReponse.errorNo = iterator.next().asIntegerValue().byteValue();
					groupChatSyncReponse.errorMsg =  iterator.next().asRawValue().getString();
					groupChatSyncReponse.requestId =  iterator.next().asRawValue().getString();
					groupChatSyncReponse.endTag =  iterator.next().asIntegerValue().byteValue();
					groupChatSyncReponse.arrayCount =  iterator.next().asIntegerValue().intValue();

					// The message array is sized from this array value, not from arrayCount, so
					// the two can differ if the sender disagrees with itself.
					ArrayValue array = iterator.next().asArrayValue();
					groupChatSyncReponse.msgArray = new GroupMessage.ChatMessageBody[array.size()]; 
					for (int i = 0; i < array.size(); i++) {
						Value value = array.get(i);
						// One element that fails to convert aborts the whole frame, and no partial
						// sync result is broadcast.
						GroupMessage.ChatMessageBody chatMessageBody = msgpack.convert(value, GroupMessage.ChatMessageBody.class);
						groupChatSyncReponse.msgArray[i] = chatMessageBody;
					}
					LogUtil.e(TAG, "同步聊天室信息 "+groupChatSyncReponse.toString());
					sendActionBrodcast(context,"RemoteControl_GroupChat.ACTION_MESSAGE_SYNC_ADVANCE_RES",groupChatSyncReponse);
					break;
				case GroupChatServer.CMD_TRANSMIT_RES:
					LogUtil.e(TAG, "发送消息返回 ");
					Value messagePush = iterator.next();
					GroupMessage.ChatMessageTransmitResponse chatMessageTransmitResponse = msgpack.convert(messagePush, 
							GroupMessage.ChatMessageTransmitResponse.class);
					LogUtil.e(TAG, chatMessageTransmitResponse.toString());
					sendActionBrodcast(context,"RemoteControl_GroupChat.ACTION_SHORTMESSAGE_TRANSMIT_RES",chatMessageTransmitResponse);
					break;
				case GroupChatServer.CMD_PUSH:
					Value pushInfo = iterator.next();
					LogUtil.e(TAG, "收到推送的消息 "+pushInfo.toString());
					GroupMessage.ChatMessagePush chatMessagePush = msgpack.convert(pushInfo, GroupMessage.ChatMessagePush.class);
					sendActionBrodcast(context,"RemoteControl_GroupChat.ACTION_SHORTMESSAGE_PUSH",chatMessagePush);
					break;
				case GroupChatServer.CMD_LOGIN_RES:
					Value loginInfo = iterator.next();
					GroupMessage.LoginGroupChatResponse loginGroupChatResponse = msgpack.convert(loginInfo,GroupMessage.LoginGroupChatResponse.class);
					LogUtil.e(TAG, "聊天室信息 "+loginGroupChatResponse.toString());
					sendActionBrodcast(context,"RemoteControl_GroupChat.ACTION_LOGIN_GROUP_CHAT_RES",loginGroupChatResponse);
					break;

				// Other command ids are dropped without any log beyond the header line.
				default:
					break;
				}
			}else{
				LogUtil.e(TAG, "解析messagepack失败 ");
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "解析messagepack 出错: "+e.getMessage(),e);
		}

	}

	/**
	 * setPackage limits delivery to receivers in this app's own package; receivers read the
	 * payload from the "data" extra as a Serializable.
	 */
	private void sendActionBrodcast(Context context,String action,Serializable serializable){
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("data", serializable);
		context.sendBroadcast(intent);
	}
}
