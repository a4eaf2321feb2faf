/*
 * Robolectric tests for the chat room that ChatActivity opens for a TV channel. Before each test,
 * connectTheTv clears static singletons so that fresh ones bind to the current test application.
 * It then builds the chat server and records a connected TV. open() launches the chat the way a
 * panel would, through ChatActivity.action and the intent that call starts. bobSays plays a second
 * phone by packing MessagePack frames straight into the same server. waitFor pumps the main looper
 * until the asynchronous sync and delivery show up in the list adapter.
 */
package com.letv.issdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.letv.android.io.LetvIoManager;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.host.AppHost;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.android.remotedevice.DeviceInfo;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.groupchat.ChatServer;
import com.letv.iosdk.GroupChatServer;
import com.letv.iosdk.GroupMessage;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;
import com.stv.stvpush.ForwardIo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/** The chat room as the sound bar's chat button opens it, with the chat server and sign-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * The server every test talks to; bobSays writes frames into it the way a second phone's link
     * would.
     */
    private ChatServer server;

    /**
     * The order matters: the singletons are cleared first, so the later Engine.getInstance() call
     * creates a new Engine rather than reusing one from an earlier test.
     */
    @Before
    public void connectTheTv() {
        // a new process: singletons of an earlier test hold that test's application
        ReflectionHelpers.setStaticField(LetvIoManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Engine.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TvPlayDistinguishUtils.class, "instans", null);
        AppHost.tv();
        AppHost.sso();
        // The chat server is built over the forward IO made for this test's application and is
        // kept for bobSays.
        server = AppHost.chatServer(AppHost.forwardIo(RuntimeEnvironment.getApplication()));
        // The Engine cleared above is recreated here, and the connected TV is recorded on that
        // fresh instance.
        Engine.getInstance().setmCurrentDevice(new DeviceInfo(1, "letv-tv-1", "Living room TV"));
    }

    @Test
    public void notSignedInTheChatAsksToSignIn() throws Exception {
        // No one is signed in here, so opening the chat should ask the account manager to add an
        // account.
        open();
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The shadow returns the options of an addAccount request only if one was made, so a
        // non-null value proves the sign-in prompt ran.
        assertNotNull(Shadows.shadowOf(accounts).peekNextAddAccountOptions());
    }

    @Test
    public void anotherUsersTextReachesTheOpenChat() throws Exception {
        // Ann signs in before the chat opens, so the fragment can finish its sign-in and the first
        // sync.
        AppHost.signIn("ann");
        ChatActivity chat = open();
        // The chat fragment is taken as the first fragment the activity holds.
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        PullToRefreshListView list = chat.findViewById(R.id.tv_play_chat_list);
        // signed in, and the group's first sync has come
        waitFor(() -> ReflectionHelpers.getField(fragment, "me") != null
                && list.getRefreshableView().getAdapter() != null);
        // Bob, on another phone in the same channel's group, says it
        bobSays("Yes!");
        // The adapter is captured once and keeps growing in place, so the next wait polls its
        // count.
        ListAdapter rows = list.getRefreshableView().getAdapter();
        // Exactly one row means the group was empty before Bob spoke and his text was delivered
        // once.
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Yes!", text(chat, rows, 0));
    }

    @Test
    public void pullingTheListLoadsOlderMessages() throws Exception {
        // The texts run from "message 1" to "message 25" in sending order.
        String[] said = new String[25];
        for (int i = 0; i < said.length; i++) {
            said[i] = "message " + (i + 1);
        }
        // Bob speaks before Ann signs in, so all 25 texts are already history on the server when
        // the chat opens.
        bobSays(said);
        AppHost.signIn("ann");
        ChatActivity chat = open();
        PullToRefreshListView list = chat.findViewById(R.id.tv_play_chat_list);
        // the newest come first
        waitFor(() -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() == GroupChatServer.SYNC_COUNT);
        ListAdapter rows = list.getRefreshableView().getAdapter();
        // The first sync shows the newest messages with the oldest of them on top. This assertion
        // holds only when SYNC_COUNT is 20: 25 − 20 + 1 = 6, so rows 0 to 19 show messages 6 to
        // 25.
        assertEquals("message 6", text(chat, rows, 0));
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        // onRefresh is called directly, as a pull on the list would call it, to load the older
        // messages.
        fragment.onRefresh(list);
        // Once the five older messages are prepended, the list holds all 25, with message 1 at row
        // 0 and message 25 at row 24.
        waitFor(() -> rows.getCount() == 25);
        assertEquals("message 1", text(chat, rows, 0));
        assertEquals("message 25", text(chat, rows, 24));
    }

    /** Bob, on another phone, joins the channel's group and says each text. */
    private void bobSays(String... texts) throws Exception {
        // Bob's device id sets him apart from the phone under test; forwardOut drops whatever the
        // server sends back to him.
        ForwardIo.Device bob = new ForwardIo.Device() {
            public String getDeviceId() {
                return "--860000000000002";
            }

            public void forwardOut(byte[] data) {
            }
        };
        // Bob logs into channel "CCTV-5", the same name that open() gives the channel, so he and
        // Ann share the group.
        GroupMessage.LoginGroupChatRequest login = new GroupMessage.LoginGroupChatRequest();
        login.ChannelId = "CCTV-5";
        login.ChatGroupId = "";
        server.forwardIn(bob, frame(GroupChatServer.CMD_LOGIN, login));
        for (String said : texts) {
            GroupMessage.ChatMessageTransmitRequest text = new GroupMessage.ChatMessageTransmitRequest();
            // the group of a channel is the first one the server made
            text.a_ConversationId = "group_1";
            // The message id is built from the text, so distinct texts get distinct ids and
            // repeated texts would share one.
            text.c_MessageId = "bob-" + said;
            text.d_FromNickName = "Bob";
            text.h_MessageContent = said;
            text.i_ToUserId = "";
            text.j_TransmitJson = "{}";
            // Each text goes in as its own transmit frame, in the given order.
            server.forwardIn(bob, frame(GroupChatServer.CMD_TRANSMIT, text));
        }
    }

    /**
     * A plain activity acts as the launcher. Robolectric only records the activity that action()
     * starts, so the chat is then built from that recorded intent and taken through setup.
     */
    private ChatActivity open() throws Exception {
        Activity panel = Robolectric.setupActivity(Activity.class);
        TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo play = new TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo();
        play.title = "Football";
        play.desc = "The final, live";
        ChannelInfo channel = new ChannelInfo();
        channel.setName("CCTV-5");
        ChatActivity.action(panel, play, channel);
        Intent intent = Shadows.shadowOf(panel).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Running the queued main-looper work lets the chat's posted start-up steps finish before
        // the test looks at it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static String text(Activity activity, ListAdapter rows, int position) {
        // The row view is made fresh with no recycled view and no parent, and its chat text view
        // is read.
        return ((TextView) rows.getView(position, null, null).findViewById(R.id.tv_play_chat_item_textview))
                .getText().toString();
    }

    /**
     * One frame is the request header followed by the body, packed one after the other with
     * MessagePack. CmdId picks the command, and Seq and uid are fixed for Bob.
     */
    private static byte[] frame(int cmdId, Object body) throws Exception {
        GroupMessage.GroupChatRequestHeader header = new GroupMessage.GroupChatRequestHeader();
        header.Seq = "bob";
        header.CmdId = cmdId;
        header.uid = "10002";
        header.UserToken = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Packer packer = new MessagePack().createPacker(out);
        packer.write(header);
        packer.write(body);
        return out.toByteArray();
    }

    /**
     * Up to 1000 rounds of running main-looper work and then sleeping 10 ms gives about 10 s. The
     * loop stops early once done holds, and the final assert fails the test if it never did.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to move before the next check.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
