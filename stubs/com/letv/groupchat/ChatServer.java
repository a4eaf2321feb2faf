package com.letv.groupchat;

import com.letv.iosdk.GroupChatServer;
import com.letv.iosdk.GroupMessage;
import com.letv.iosdk.entity.Chat;
import com.stv.stvpush.ForwardIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.unpacker.Unpacker;

/**
 * Stand-in for the group chat server that the app reaches through the push app's forward-IO
 * (service id GroupChatServer.SERVICE_ID). It reads the app's frames (a request header, then the
 * body, in msgpack as com.letv.iosdk.GroupMessage gives them), keeps one group per channel with
 * its members and messages in memory, answers login, sync (the newest, those after a version,
 * those before one) and transmit to the sender, and pushes each new message to the group's other
 * members, in the same frame format.
 */
public final class ChatServer implements ForwardIo.Service {
    private static final MessagePack MSGPACK = new MessagePack();

    private static final class Group {
        final String id;
        final String channel;
        final Set<ForwardIo.Device> members = new LinkedHashSet<ForwardIo.Device>();
        final List<GroupMessage.ChatMessageBody> messages = new ArrayList<GroupMessage.ChatMessageBody>();

        Group(String id, String channel) {
            this.id = id;
            this.channel = channel;
        }
    }

    private final Map<String, Group> byChannel = new HashMap<String, Group>();
    private final Map<String, Group> byId = new HashMap<String, Group>();

    @Override
    public synchronized void forwardIn(ForwardIo.Device from, byte[] data) {
        try {
            Unpacker in = MSGPACK.createUnpacker(new ByteArrayInputStream(data));
            GroupMessage.GroupChatRequestHeader header = in.read(GroupMessage.GroupChatRequestHeader.class);
            switch (header.CmdId) {
            case GroupChatServer.CMD_LOGIN:
                login(from, header, in.read(GroupMessage.LoginGroupChatRequest.class));
                break;
            case GroupChatServer.CMD_SYNC:
                sync(from, header, in.read(GroupMessage.GroupChatSyncBody.class));
                break;
            case GroupChatServer.CMD_TRANSMIT:
                transmit(from, header, in.read(GroupMessage.ChatMessageTransmitRequest.class));
                break;
            default:
                break;
            }
        } catch (IOException e) {
            // a frame that does not decode is dropped, as the server has no one to answer
        }
    }

    private void login(ForwardIo.Device from, GroupMessage.GroupChatRequestHeader header,
            GroupMessage.LoginGroupChatRequest request) throws IOException {
        Group group = byChannel.get(request.ChannelId);
        if (group == null) {
            group = new Group("group_" + (byId.size() + 1), request.ChannelId);
            byChannel.put(group.channel, group);
            byId.put(group.id, group);
        }
        for (Group other : byId.values()) {
            other.members.remove(from);
        }
        group.members.add(from);
        GroupMessage.LoginGroupChatResponse response = new GroupMessage.LoginGroupChatResponse();
        response.ErrorMsg = "";
        response.ChannelId = group.channel;
        response.ChatGroupId = group.id;
        response.UserNumInGroup = group.members.size();
        from.forwardOut(frame(header, GroupChatServer.CMD_LOGIN_RES, response));
    }

    private void sync(ForwardIo.Device from, GroupMessage.GroupChatRequestHeader header,
            GroupMessage.GroupChatSyncBody body) throws IOException {
        GroupMessage.SyncParam param = body.syncParam[0];
        Group group = byId.get(param.chatId);
        List<GroupMessage.ChatMessageBody> all = group == null
                ? new ArrayList<GroupMessage.ChatMessageBody>() : group.messages;
        // messages are stored in version order, version n at index n - 1
        int first;
        int to;
        if (param.syncType == GroupChatServer.SYNC_NEWEST) {
            to = all.size();
            first = Math.max(0, to - param.syncCount);
        } else if (param.syncDirection == GroupChatServer.SYNC_NEWER) {
            first = (int) Math.min(all.size(), Math.max(0, param.versionCode));
            to = Math.min(all.size(), first + param.syncCount);
        } else {
            to = (int) Math.min(all.size(), Math.max(0, param.versionCode - 1));
            first = Math.max(0, to - param.syncCount);
        }
        List<GroupMessage.ChatMessageBody> found = all.subList(first, to);
        boolean end = param.syncType != GroupChatServer.SYNC_NEWEST && param.syncDirection == GroupChatServer.SYNC_NEWER
                ? to == all.size() : first == 0;
        String error = group == null ? "no group " + param.chatId : "";
        from.forwardOut(frame(header, GroupChatServer.CMD_SYNC_RES, (byte) (group == null ? 1 : 0), error,
                body.requsetId, (byte) (end ? 1 : 0), found.size(),
                found.toArray(new GroupMessage.ChatMessageBody[found.size()])));
    }

    private void transmit(ForwardIo.Device from, GroupMessage.GroupChatRequestHeader header,
            GroupMessage.ChatMessageTransmitRequest request) throws IOException {
        Group group = byId.get(request.a_ConversationId);
        GroupMessage.ChatMessageTransmitResponse response = new GroupMessage.ChatMessageTransmitResponse();
        response.c_ConversationId = request.a_ConversationId;
        response.d_MessageId = request.c_MessageId;
        response.f_SmallPicUrl = "";
        if (group == null || !group.members.contains(from)) {
            response.a_ErrorNo = 1;
            response.b_ErrorMsg = "not in group " + request.a_ConversationId;
            from.forwardOut(frame(header, GroupChatServer.CMD_TRANSMIT_RES, response));
            return;
        }
        GroupMessage.ChatMessageBody message = new GroupMessage.ChatMessageBody();
        message.chatId = group.id;
        message.CmdId = GroupChatServer.CMD_PUSH;
        message.msgType = request.b_MsgType;
        message.msgId = request.c_MessageId;
        message.versionCode = group.messages.size() + 1;
        message.senderDevId = from.getDeviceId();
        message.senderUid = header.uid;
        message.senderNick = request.d_FromNickName;
        message.groupId = "";
        message.contentType = request.e_MsgContentType;
        message.content = request.e_MsgContentType == Chat.TYPE_TEXT ? request.h_MessageContent : "";
        // a picture comes as its bytes in Base64; its small copy is kept and given as a data URL
        message.picUrl = request.e_MsgContentType == Chat.TYPE_TEXT ? "" : "data:image/*;base64," + request.h_MessageContent;
        message.time = String.valueOf(System.currentTimeMillis());
        message.json = request.j_TransmitJson;
        group.messages.add(message);

        response.b_ErrorMsg = "";
        response.e_MessageVersion = message.versionCode;
        response.f_SmallPicUrl = message.picUrl;
        from.forwardOut(frame(header, GroupChatServer.CMD_TRANSMIT_RES, response));

        GroupMessage.ChatMessagePush push = new GroupMessage.ChatMessagePush();
        push.a_ConversationId = group.id;
        push.b_MessageId = message.msgId;
        push.c_MessageVersion = message.versionCode;
        push.d_MsgType = message.msgType;
        push.e_FromDevId = message.senderDevId;
        push.f_FromUserId = message.senderUid;
        push.g_FromNickName = message.senderNick;
        push.h_MsgContentType = message.contentType;
        push.i_MessageContent = message.content;
        push.j_SmallPicUrl = message.picUrl;
        push.k_Date = message.time;
        push.l_TransmitJson = message.json;
        GroupMessage.GroupChatRequestHeader pushHeader = new GroupMessage.GroupChatRequestHeader();
        pushHeader.Seq = message.msgId;
        for (ForwardIo.Device member : group.members) {
            if (member != from) {
                member.forwardOut(frame(pushHeader, GroupChatServer.CMD_PUSH, push));
            }
        }
    }

    /**
     * A frame: the header (version, seq, command) and then each value, one msgpack value each.
     * The answer keeps the request's seq.
     */
    public static byte[] frame(GroupMessage.GroupChatRequestHeader request, int cmdId, Object... values)
            throws IOException {
        GroupMessage.GroupChatResponesHeader header = new GroupMessage.GroupChatResponesHeader();
        header.Seq = request.Seq == null ? "" : request.Seq;
        header.CmdId = cmdId;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Packer packer = MSGPACK.createPacker(out);
        packer.write(header);
        for (Object value : values) {
            packer.write(value);
        }
        return out.toByteArray();
    }
}
