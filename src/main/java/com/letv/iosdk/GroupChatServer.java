/*
 * Sends the chat server's requests and turns its answers into Chat objects for one
 * onMessageCallBack. registerForward must succeed before any request goes out; a joinGroup made
 * earlier is kept and sent once registration ends. Each request is stored in timeouts under a key
 * that its answer also carries. The answer handlers remove that key, so each request reports
 * either its answer or its timeout, never both. Each transmitted message is held in sending until
 * its answer supplies the server's version. lastVersions records the highest version seen per
 * group and numbers the next outgoing message before the server answers.
 */
package com.letv.iosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.letv.android.io.LetvIoManager;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.iosdk.entity.Chat;
import com.letv.iosdk.entity.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;

/**
 * Client of the group chat server. Requests go out as msgpack frames (a GroupChatRequestHeader,
 * then the body) through the push app's forward-IO (LetvIoManager.forwardIn). The answers come
 * back through LetvIoIntentService, which decodes them and broadcasts them inside the app; this
 * class listens for those broadcasts and hands them to its onMessageCallBack on the main thread.
 * A request with no answer within TIMEOUT ends in the matching fail callback.
 */
public class GroupChatServer {
    private static final String TAG = "chat_" + GroupChatServer.class.getSimpleName();

    /** the forward-IO service the chat server is reached through, and its module */
    public static final String SERVICE_ID = "groupchat";
    public static final String MODULE = "chat";

    /**
     * Each request id has a response id one higher (0x10010003 → 0x10010004); CMD_PUSH has no
     * request. The ids go into GroupChatRequestHeader.CmdId, and getChinese names them in the log.
     */
    public static final int CMD_SYNC = 0x10010003;
    public static final int CMD_SYNC_RES = 0x10010004;
    public static final int CMD_TRANSMIT = 0x10010005;
    public static final int CMD_TRANSMIT_RES = 0x10010006;
    public static final int CMD_PUSH = 0x10010007;
    public static final int CMD_LOGIN = 0x1001000C;
    public static final int CMD_LOGIN_RES = 0x1001000D;

    /** SyncParam.syncType: the newest messages, or those next to a version */
    public static final byte SYNC_NEWEST = 0;
    public static final byte SYNC_FROM_VERSION = 1;
    /** SyncParam.syncDirection from the version: newer or older */
    public static final byte SYNC_NEWER = 0;
    public static final byte SYNC_OLDER = 1;
    /**
     * The most messages one sync asks for, sent as SyncParam.syncCount.
     */
    public static final int SYNC_COUNT = 20;
    /** ChatMessageTransmitRequest.b_MsgType of a message to the whole group */
    public static final byte MSG_TYPE_GROUP = 1;

    /**
     * The receiver matches these actions; each broadcast except the reset carries its decoded
     * GroupMessage object in the "data" extra, cast by action.
     */
    static final String ACTION_SYNC_RES = "RemoteControl_GroupChat.ACTION_MESSAGE_SYNC_ADVANCE_RES";
    static final String ACTION_TRANSMIT_RES = "RemoteControl_GroupChat.ACTION_SHORTMESSAGE_TRANSMIT_RES";
    static final String ACTION_PUSH = "RemoteControl_GroupChat.ACTION_SHORTMESSAGE_PUSH";
    static final String ACTION_LOGIN_RES = "RemoteControl_GroupChat.ACTION_LOGIN_GROUP_CHAT_RES";
    static final String ACTION_PUSH_SERVER_RESET = "RemoteControl_GroupChat.ACTION_PUSH_SERVER_RESET";

    /**
     * 15 000 ms: a request sent at t = 0 with no answer by t = 15 s gets its fail callback.
     */
    static final long TIMEOUT = 15 * 1000;

    /**
     * The receiver, the timeouts and registration call these on the main thread; onSendMessageEnd
     * runs on whatever thread called sendPicMessage.
     */
    public interface onMessageCallBack {
        void onInited(boolean result);

        void onLoginGroup(String groupId);

        void onSyncend(List<Chat> msgArray);

        void onSendMessageResult(Chat chat);

        void onPushChat(Chat chat);

        void onLoginGroupFail(String groupName);

        void onSendMsgFail(String msgId);

        void onSyncdMsgFail(String groupId);

        void onPushServerReset();

        void onSendMessageEnd(Chat chat);
    }

    private final Context context;
    private final MessagePack msgpack = new MessagePack();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onMessageCallBack callBack;
    /**
     * Written on the main thread after registration, but read through isInit, which may be called
     * from any thread.
     */
    private volatile boolean inited;
    /**
     * Stops a second registerForward from starting a second thread while one is running.
     */
    private boolean registering;
    /** a group asked for before the forward registration ended; joined once it has */
    private String waitingGroup;
    /**
     * Set by each transmit and copied into every request header, so logins and syncs sent before
     * the first message carry "".
     */
    private String uid = "";
    /** request key (group name, message id or sync request id) -> its timeout */
    private final Map<String, Runnable> timeouts = new HashMap<String, Runnable>();
    /** sent messages waiting for their version, by message id */
    private final Map<String, Chat> sending = new HashMap<String, Chat>();
    /** the newest version seen of each group */
    private final Map<String, Long> lastVersions = new HashMap<String, Long>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Object data = intent.getSerializableExtra("data");
            if (ACTION_LOGIN_RES.equals(action)) {
                onLoginResponse((GroupMessage.LoginGroupChatResponse) data);
            } else if (ACTION_SYNC_RES.equals(action)) {
                onSyncResponse((GroupMessage.GroupChatSyncReponse) data);
            } else if (ACTION_TRANSMIT_RES.equals(action)) {
                onTransmitResponse((GroupMessage.ChatMessageTransmitResponse) data);
            } else if (ACTION_PUSH.equals(action)) {
                GroupMessage.ChatMessagePush push = (GroupMessage.ChatMessagePush) data;
                // A text push keeps its content; any other type keeps the URL of the small picture
                // as the message.
                Chat chat = new Chat(push.b_MessageId, push.a_ConversationId, push.c_MessageVersion, push.e_FromDevId,
                        push.h_MsgContentType, push.h_MsgContentType == Chat.TYPE_TEXT ? push.i_MessageContent
                                : push.j_SmallPicUrl, parseTime(push.k_Date), headOf(push.l_TransmitJson));
                // Records the push's version so that a message this device sends next is numbered
                // after it.
                seen(chat);
                if (callBack != null) {
                    callBack.onPushChat(chat);
                }
            } else if (ACTION_PUSH_SERVER_RESET.equals(action) && callBack != null) {
                callBack.onPushServerReset();
            }
        }
    };

    public GroupChatServer(Context context) {
        // The application context lets the receiver live until release, independent of any
        // activity.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_RES);
        filter.addAction(ACTION_SYNC_RES);
        filter.addAction(ACTION_TRANSMIT_RES);
        filter.addAction(ACTION_PUSH);
        filter.addAction(ACTION_PUSH_SERVER_RESET);
        // From Android 13 a receiver must state whether it is exported; NOT_EXPORTED limits it to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        // Drops every pending timeout, so requests still in flight report nothing; clearing
        // callBack also silences any answer that is already queued.
        handler.removeCallbacksAndMessages(null);
        timeouts.clear();
        callBack = null;
    }

    public void setCallBack(onMessageCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isInit() {
        return inited;
    }

    /**
     * Registers with the push app's forward-IO. The push app answers asynchronously and
     * LetvIoManager waits for it, so this runs on its own thread; onInited follows on the main
     * thread.
     */
    public void registerForward() {
        // Once registration has succeeded, further calls do nothing; after a failure both flags
        // are false again, so a later call can retry.
        if (registering || inited) {
            return;
        }
        registering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    result = LetvIoManager.getInstance(context).register(SERVICE_ID);
                } catch (Exception e) {
                    LogUtil.e(TAG, "forward register failed " + e.getMessage(), e);
                }
                final boolean registered = result;
                // The callback and joinGroup must run on the main thread, where the timeout map is
                // kept.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registering = false;
                        inited = registered;
                        if (callBack != null) {
                            callBack.onInited(registered);
                        }
                        // Sends only the last group requested before registration ended; a failed
                        // registration leaves it waiting.
                        if (registered && waitingGroup != null) {
                            joinGroup(waitingGroup);
                        }
                    }
                });
            }
        }, "GroupChatRegister").start();
    }

    /** Logs in to the group of the given channel; the server answers with the group's id. */
    public void joinGroup(final String groupName) {
        if (!inited) {
            // A later call made before registration replaces the group saved here.
            waitingGroup = groupName;
            return;
        }
        waitingGroup = null;
        GroupMessage.LoginGroupChatRequest login = new GroupMessage.LoginGroupChatRequest();
        login.ChannelId = groupName;
        // Left empty; the server's answer supplies the group id in ChatGroupId.
        login.ChatGroupId = "";
        // The key matches onLoginResponse's "login:" + ChannelId; joining the same group twice
        // replaces the first timeout, so only one failure is reported.
        send(CMD_LOGIN, login, "login:" + groupName, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onLoginGroupFail(groupName);
                }
            }
        });
    }

    public Chat sendMessage(String groupId, String text, UserInfo user) {
        // Text is both the content sent and the message shown, with a zero picture size.
        return transmit(groupId, Chat.TYPE_TEXT, text, text, 0, 0, user);
    }

    /** Sends the picture file as its bytes; the server answers with the URL of its small copy. */
    public void sendPicMessage(String groupId, String picPath, UserInfo user) {
        try {
            File file = new File(picPath);
            // The array is sized by the file's length, so all of the file is read into memory at
            // once.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
            } finally {
                in.close();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Decodes only the picture's size, not its pixels, so the server receives the height
            // and width.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, bounds);
            // The server gets the Base64 bytes, while the local copy shows the file URI until
            // onTransmitResponse replaces it with the server's small-picture URL.
            Chat chat = transmit(groupId, Chat.TYPE_PIC, Base64.encodeToString(bytes, Base64.NO_WRAP),
                    "file://" + picPath, bounds.outHeight, bounds.outWidth, user);
            if (callBack != null) {
                // Passes the provisional chat, which sendMessage returns instead.
                callBack.onSendMessageEnd(chat);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "send picture failed " + e.getMessage(), e);
        }
    }

    private Chat transmit(String groupId, int type, String content, String shown, int picHeight, int picWidth,
            UserInfo user) {
        uid = user.getUid();
        final GroupMessage.ChatMessageTransmitRequest request = new GroupMessage.ChatMessageTransmitRequest();
        request.a_ConversationId = groupId;
        request.b_MsgType = MSG_TYPE_GROUP;
        // This id is also the request's timeout key and the key in sending, and the answer carries
        // it back in d_MessageId.
        request.c_MessageId = MessageIdBuilder.createId();
        request.d_FromNickName = TextUtils.isEmpty(user.getUsernick()) ? "" : user.getUsernick();
        request.e_MsgContentType = (byte) type;
        request.f_MsgPicHeight = picHeight;
        request.g_MsgPicWidth = picWidth;
        request.h_MessageContent = content;
        request.i_ToUserId = "";
        request.j_TransmitJson = user.toJson();
        // Shown at once, after the newest message known; the server's answer gives its version.
        Chat chat = new Chat(request.c_MessageId, groupId, lastVersion(groupId) + 1,
                MessageIdBuilder.getImei(context), type, shown, System.currentTimeMillis(), user.getHeadpic());
        sending.put(chat.getId(), chat);
        send(CMD_TRANSMIT, request, request.c_MessageId, new Runnable() {
            @Override
            public void run() {
                // Dropping the entry makes a late answer for this message return without calling
                // back.
                sending.remove(request.c_MessageId);
                if (callBack != null) {
                    callBack.onSendMsgFail(request.c_MessageId);
                }
            }
        });
        return chat;
    }

    public void getNewestMessage(String groupId) {
        // Version 0 with type NEWEST asks for the latest SYNC_COUNT messages, going back from the
        // newest.
        sync(groupId, SYNC_NEWEST, 0, SYNC_OLDER);
    }

    public void getNewestMessageFromVersionCode(String groupId, long versionCode) {
        // Asks for the messages after versionCode, e.g. to catch up from the last one shown.
        sync(groupId, SYNC_FROM_VERSION, versionCode, SYNC_NEWER);
    }

    public void getTopMessage(String groupId, long versionCode) {
        // Asks for the messages before versionCode, for loading older history.
        sync(groupId, SYNC_FROM_VERSION, versionCode, SYNC_OLDER);
    }

    private void sync(final String groupId, byte type, long versionCode, byte direction) {
        GroupMessage.SyncParam param = new GroupMessage.SyncParam();
        param.chatId = groupId;
        param.syncType = type;
        param.versionCode = versionCode;
        param.syncDirection = direction;
        param.syncCount = SYNC_COUNT;
        GroupMessage.GroupChatSyncBody body = new GroupMessage.GroupChatSyncBody();
        // The timeout key; the answer returns it as requestId.
        body.requsetId = MessageIdBuilder.createId();
        body.showMyselfSend = 1;
        body.canSyncFunc = 1;
        body.syncParam = new GroupMessage.SyncParam[] { param };
        send(CMD_SYNC, body, body.requsetId, new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSyncdMsgFail(groupId);
                }
            }
        });
    }

    /** Packs the header and body into one frame and forwards it; may be called from any thread. */
    private void send(int cmdId, Object body, final String key, final Runnable onTimeout) {
        GroupMessage.GroupChatRequestHeader header = new GroupMessage.GroupChatRequestHeader();
        // Each frame gets a fresh sequence id, unrelated to the key used to match the answer.
        header.Seq = MessageIdBuilder.createId();
        header.CmdId = cmdId;
        header.uid = uid;
        header.UserToken = "";
        byte[] frame;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Header and body are packed one after the other into a single byte array, which is
            // forwarded as one frame.
            Packer packer = msgpack.createPacker(out);
            packer.write(header);
            packer.write(body);
            frame = out.toByteArray();
        } catch (Exception e) {
            LogUtil.e(TAG, "pack " + getChinese(cmdId) + " failed " + e.getMessage(), e);
            // A request that cannot be packed is neither sent nor timed out, so no callback
            // follows.
            return;
        }
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Fires the failure only while the key is still waiting; an answer that removed it
                // first cancels the failure.
                if (timeouts.remove(key) != null) {
                    onTimeout.run();
                }
            }
        };
        // The map and the delay are handled on the main looper because send is also reached from
        // sendPicMessage's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Runnable old = timeouts.put(key, timeout);
                if (old != null) {
                    // A repeat request under the same key cancels the earlier timeout, so only the
                    // newest one can fail.
                    handler.removeCallbacks(old);
                }
                handler.postDelayed(timeout, TIMEOUT);
            }
        });
        LogUtil.e(TAG, "forward in " + getChinese(cmdId) + " " + key);
        LetvIoManager.getInstance(context).forwardIn(SERVICE_ID, MODULE, frame);
    }

    /** Drops the timeout of an answered request; false when none was waiting. */
    private boolean answered(String key) {
        Runnable timeout = timeouts.remove(key);
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
        return timeout != null;
    }

    private void onLoginResponse(GroupMessage.LoginGroupChatResponse response) {
        // Ignores an answer that arrives after its timeout already reported failure, or one that
        // nobody requested.
        if (!answered("login:" + response.ChannelId)) {
            return;
        }
        if (callBack == null) {
            return;
        }
        if (response.ErrorNo == 0) {
            callBack.onLoginGroup(response.ChatGroupId);
        } else {
            callBack.onLoginGroupFail(response.ChannelId);
        }
    }

    private void onSyncResponse(GroupMessage.GroupChatSyncReponse response) {
        String key = response.requestId;
        // Only read here; on failure the timeout itself removes the key.
        Runnable timeout = timeouts.get(key);
        if (response.errorNo != 0 && timeout != null) {
            // the waiting request's own fail path knows its group id
            handler.removeCallbacks(timeout);
            // Reuses the sync's own failure path, which still has the group id that the error
            // answer may not give.
            timeout.run();
            return;
        }
        // Unlike login, the sync continues even when no request was waiting, so an unrequested
        // successful sync is still delivered.
        answered(key);
        List<Chat> chats = new ArrayList<Chat>();
        if (response.errorNo == 0 && response.msgArray != null) {
            for (GroupMessage.ChatMessageBody body : response.msgArray) {
                Chat chat = new Chat(body.msgId, body.chatId, body.versionCode, body.senderDevId, body.contentType,
                        body.contentType == Chat.TYPE_TEXT ? body.content : body.picUrl, parseTime(body.time),
                        headOf(body.json));
                seen(chat);
                chats.add(chat);
            }
        }
        if (callBack == null) {
            return;
        }
        if (response.errorNo == 0) {
            callBack.onSyncend(chats);
        } else {
            // Reached only with an error and no waiting request; chats stays empty then, so the
            // group id passed is "".
            callBack.onSyncdMsgFail(chats.isEmpty() ? "" : chats.get(0).getChatGroupId());
        }
    }

    private void onTransmitResponse(GroupMessage.ChatMessageTransmitResponse response) {
        // The result is ignored; whether sending still holds the message decides if the answer is
        // reported.
        answered(response.d_MessageId);
        Chat sent = sending.remove(response.d_MessageId);
        // null when the request already timed out and was reported
        if (sent == null || callBack == null) {
            return;
        }
        if (response.a_ErrorNo != 0) {
            callBack.onSendMsgFail(response.d_MessageId);
            return;
        }
        // Same id, sender and local send time, with the server's version and, for a picture, its
        // small-picture URL.
        Chat chat = new Chat(sent.getId(), sent.getChatGroupId(), response.e_MessageVersion, sent.getSenderId(),
                sent.getType(), sent.getType() == Chat.TYPE_TEXT ? sent.getMessage() : response.f_SmallPicUrl,
                sent.getSendTime(), sent.getUserHead());
        seen(chat);
        callBack.onSendMessageResult(chat);
    }

    private long lastVersion(String groupId) {
        Long last = lastVersions.get(groupId);
        // An unseen group counts as 0, so its first outgoing message is numbered 1.
        return last == null ? 0 : last;
    }

    private void seen(Chat chat) {
        // Only moves forward; an older synced page leaves the newest version in place.
        if (chat.getVersionCode() > lastVersion(chat.getChatGroupId())) {
            lastVersions.put(chat.getChatGroupId(), chat.getVersionCode());
        }
    }

    /** The server's times are milliseconds as text. */
    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            // Missing or non-numeric times fall back to the time of arrival.
            return System.currentTimeMillis();
        }
    }

    /** The sender's head picture, from the UserInfo json sent with the message. */
    private static String headOf(String transmitJson) {
        try {
            // Missing or malformed JSON, or JSON without a headpic, gives "".
            return new JSONObject(transmitJson).optString("headpic", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The command's name, for the log. */
    public static String getChinese(int cmdId) {
        switch (cmdId) {
        case CMD_SYNC:
            return "同步消息请求";
        case CMD_SYNC_RES:
            return "同步消息返回";
        case CMD_TRANSMIT:
            return "发送消息请求";
        case CMD_TRANSMIT_RES:
            return "发送消息返回";
        case CMD_PUSH:
            return "推送消息";
        case CMD_LOGIN:
            return "登录聊天室请求";
        case CMD_LOGIN_RES:
            return "登录聊天室返回";
        default:
            // An unknown id is logged in hex, e.g. 0x10010008 as "10010008".
            return "未知命令 " + Integer.toHexString(cmdId);
        }
    }
}
