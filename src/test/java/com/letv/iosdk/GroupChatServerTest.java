/*
 * Runs GroupChatServer end to end against an in-process chat server reached through AppHost's
 * forward-IO. It covers login, text between two devices, sync paging and failure reports. Before
 * each test, the forward-IO singleton is reset, the server is built, and a callback is wired that
 * records into the test's fields; the user then joins CCTV-1 and the test waits for the group id.
 * OtherPhone plays a second device: it packs MessagePack frames into the server's forwardIn and
 * keeps each frame the server forwards out to it. waitFor drains the main looper every 10 ms, up
 * to 500 times, then asserts.
 */
package com.letv.iosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.letv.android.io.LetvIoManager;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.groupchat.ChatServer;
import com.letv.iosdk.entity.Chat;
import com.letv.iosdk.entity.UserInfo;
import com.stv.stvpush.ForwardIo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.unpacker.Unpacker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The chat path: GroupChatServer through the push app's forward-IO to the chat server and back. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatServerTest {
    /**
     * One MessagePack instance packs the outgoing frames and unpacks the incoming ones.
     */
    private static final MessagePack MSGPACK = new MessagePack();

    private ChatServer server;
    private GroupChatServer chat;
    private String groupId;
    /**
     * These fields are written by the callbacks and read by waitFor predicates. failed collects
     * group names and message ids from all three failure callbacks.
     */
    private final List<Chat> pushed = new ArrayList<>();
    private final List<Chat> sent = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private List<Chat> synced;
    private UserInfo me;

    @Before
    public void joinGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: the forward-IO manager of an earlier test holds that test's application
        ReflectionHelpers.setStaticField(LetvIoManager.class, "sInstance", null);
        server = AppHost.chatServer(AppHost.forwardIo(app));
        // forward-out frames reach WeakMessageReceiver, which RMApplication registers at start
        chat = new GroupChatServer(app);
        chat.setCallBack(new GroupChatServer.onMessageCallBack() {
            public void onInited(boolean result) {
            }

            public void onLoginGroup(String id) {
                groupId = id;
            }

            public void onSyncend(List<Chat> msgArray) {
                synced = msgArray;
            }

            public void onSendMessageResult(Chat c) {
                sent.add(c);
            }

            public void onPushChat(Chat c) {
                pushed.add(c);
            }

            public void onLoginGroupFail(String groupName) {
                failed.add(groupName);
            }

            public void onSendMsgFail(String msgId) {
                failed.add(msgId);
            }

            public void onSyncdMsgFail(String id) {
                failed.add(id);
            }

            public void onPushServerReset() {
            }

            public void onSendMessageEnd(Chat c) {
            }
        });
        me = new UserInfo();
        me.setUid("10001");
        me.setUsernick("Ann");
        me.setHeadpic("http://127.0.0.1/ann.png");
        chat.registerForward();
        chat.joinGroup("CCTV-1");
        // The join is answered asynchronously through onLoginGroup, so setup blocks until groupId
        // is set and every test starts inside the group.
        waitFor(() -> groupId != null);
    }

    @Test
    public void twoUsersInOneGroupGetEachOthersText() throws Exception {
        OtherPhone bob = new OtherPhone("--860000000000002");
        GroupMessage.LoginGroupChatRequest login = new GroupMessage.LoginGroupChatRequest();
        login.ChannelId = "CCTV-1";
        login.ChatGroupId = "";
        bob.send(GroupChatServer.CMD_LOGIN, login);
        // Bob logs in with the channel and an empty group id; the first frame he gets is the login
        // response, naming the same group Ann joined.
        assertEquals(groupId, bob.read(0, GroupMessage.LoginGroupChatResponse.class).ChatGroupId);

        GroupMessage.ChatMessageTransmitRequest text = new GroupMessage.ChatMessageTransmitRequest();
        text.a_ConversationId = groupId;
        text.c_MessageId = "bob-1";
        text.d_FromNickName = "Bob";
        text.h_MessageContent = "Hi Ann";
        text.i_ToUserId = "";
        // The headpic inside the transmit JSON becomes the pushed chat's user head.
        text.j_TransmitJson = "{\"headpic\":\"http://127.0.0.1/bob.png\"}";
        bob.send(GroupChatServer.CMD_TRANSMIT, text);
        waitFor(() -> pushed.size() == 1);
        Chat got = pushed.get(0);
        assertEquals("Hi Ann", got.getMessage());
        assertEquals("--860000000000002", got.getSenderId());
        // This is the first message in the group, so it gets version 1; Ann's reply below gets 2.
        assertEquals(1, got.getVersionCode());
        assertEquals("http://127.0.0.1/bob.png", got.getUserHead());

        Chat mine = chat.sendMessage(groupId, "Hi Bob", me);
        // sendMessage returns the Chat at once, with sender "--" plus the IMEI;
        // onSendMessageResult later confirms it under the same id.
        assertEquals("--" + AppHost.IMEI, mine.getSenderId());
        waitFor(() -> sent.size() == 1);
        assertEquals(mine.getId(), sent.get(0).getId());
        assertEquals(2, sent.get(0).getVersionCode());
        // Bob's third frame carries the push of Ann's text.
        GroupMessage.ChatMessagePush toBob = bob.read(2, GroupMessage.ChatMessagePush.class);
        assertEquals("Hi Bob", toBob.i_MessageContent);
        assertEquals("--" + AppHost.IMEI, toBob.e_FromDevId);
    }

    @Test
    public void syncGivesTheNewestInOrderAndOlderOnPull() throws Exception {
        for (int i = 1; i <= 25; i++) {
            chat.sendMessage(groupId, "message " + i, me);
        }
        // The 25 messages get versions 1 to 25.
        waitFor(() -> sent.size() == 25);

        chat.getNewestMessage(groupId);
        waitFor(() -> synced != null);
        // The page starts at version 6 and rises by one per entry; since no version exceeds 25,
        // SYNC_COUNT can be at most 20.
        assertEquals(GroupChatServer.SYNC_COUNT, synced.size());
        for (int i = 0; i < synced.size(); i++) {
            assertEquals(6 + i, synced.get(i).getVersionCode());
            assertEquals("message " + (6 + i), synced.get(i).getMessage());
        }

        // synced is reset so the next waitFor sees only the new page.
        synced = null;
        // Asking for messages older than version 6 gives 1 to 5, oldest first.
        chat.getTopMessage(groupId, 6);
        waitFor(() -> synced != null);
        assertEquals(5, synced.size());
        assertEquals(1, synced.get(0).getVersionCode());
        assertEquals(5, synced.get(4).getVersionCode());

        synced = null;
        // Asking for messages newer than 23 gives 24 and 25.
        chat.getNewestMessageFromVersionCode(groupId, 23);
        waitFor(() -> synced != null);
        assertEquals(2, synced.size());
        assertEquals(24, synced.get(0).getVersionCode());
    }

    @Test
    public void aMessageToAGroupNotJoinedFails() throws Exception {
        // group_99 was never joined, so the send fails and onSendMsgFail reports this message's id
        // while sent stays empty.
        Chat lost = chat.sendMessage("group_99", "anyone?", me);
        waitFor(() -> !failed.isEmpty());
        assertEquals(lost.getId(), failed.get(0));
        assertTrue(sent.isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Each round runs the callbacks posted to the main thread before the condition is
            // checked again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A second phone on the chat server: it sends frames as the app does and keeps what it gets. */
    private class OtherPhone implements ForwardIo.Device {
        private final String id;
        /**
         * A copy-on-write list lets read poll its size while forwardOut adds frames, even from
         * another thread.
         */
        private final List<byte[]> frames = new CopyOnWriteArrayList<>();

        OtherPhone(String id) {
            this.id = id;
        }

        @Override
        public String getDeviceId() {
            return id;
        }

        @Override
        public void forwardOut(byte[] data) {
            frames.add(data);
        }

        void send(int cmdId, Object body) throws Exception {
            GroupMessage.GroupChatRequestHeader header = new GroupMessage.GroupChatRequestHeader();
            // Each frame gets a fresh sequence id and uid 10002, with the header packed before the
            // body; read expects that same order.
            header.Seq = MessageIdBuilder.createId();
            header.CmdId = cmdId;
            header.uid = "10002";
            header.UserToken = "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Packer packer = MSGPACK.createPacker(out);
            packer.write(header);
            packer.write(body);
            server.forwardIn(this, out.toByteArray());
        }

        /** The body of the index-th frame it got. */
        <T> T read(int index, Class<T> type) throws Exception {
            waitFor(() -> frames.size() > index);
            Unpacker in = MSGPACK.createUnpacker(new ByteArrayInputStream(frames.get(index)));
            // The response header is read and discarded, so only the body is returned.
            in.read(GroupMessage.GroupChatResponesHeader.class);
            return in.read(type);
        }
    }
}
