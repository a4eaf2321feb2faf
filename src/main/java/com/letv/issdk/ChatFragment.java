/*
 * Runs a group chat screen tied to what a TV is playing, inside a ChatActivity that owns the
 * GroupChatServer. onCreateView registers this fragment as the server's callback, starts the login
 * and user-info load, and feeds in the activity's current play and channel info. The channel name
 * becomes the group name passed to joinGroup. Server callbacks then store groupId, start a
 * periodic sync and push message lists into a ChatAdapter. The fields groupName, groupId, me and
 * chatAdapter are shared by the UI thread, a plain background thread and the pooled AsyncTasks.
 */
package com.letv.issdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.android.remotecontrol.AppVersion;
import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.RMApplication;
import com.letv.android.remotecontrol.account.AccountUtils;
import com.letv.android.remotecontrol.chatmodule.UserInfoServer;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.android.remotecontrol.commons_utils.SSDao;
import com.letv.android.remotecontrol.entity.Engine;
import com.letv.android.remotecontrol.utils.ImageUtils;
import com.letv.android.remotecontrol.utils.PreferencesUtil;
import com.letv.android.remotecontrol.utils.RandomUtil;
import com.letv.android.remotecontrol.utils.ReportUtil;
import com.letv.android.remotecontrol.utils.ToastType;
import com.letv.android.remotecontrol.utils.TvPlayInfoGetUtil;
import com.letv.comm.video.biz.entity.ChannelInfo;
import com.letv.comm.video.biz.util.ShowNetImageUtil;
import com.letv.iosdk.GroupChatServer;
import com.letv.iosdk.entity.Chat;
import com.letv.iosdk.entity.UserInfo;
import com.letv.issdk.adapter.ChatAdapter;
import com.letv.shared.widget.LeBottomSheet;
import com.letv.shared.widget.pulltorefresh.PullToRefreshBase;
import com.letv.shared.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Receives chat server events, play and channel change events, send-button clicks and
 * pull-to-refresh requests. Each of them ends in joinGroup, the adapter or the server.
 */
public class ChatFragment extends Fragment implements GroupChatServer.onMessageCallBack, TvPlayDistinguishUtils.TvplayChangeCallBack, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * Decides whether AutoSyncTask repeats its loop. It starts false and nothing in this class
     * assigns it, so each started task fetches once and then sleeps one minute.
     */
    private boolean needAutoSync = false;

    /**
     * Holds the group the user declined to switch to in the change dialog, so the same name
     * offered again is only logged. It starts as an empty string so that equals can be called on
     * it before any refusal.
     */
    private String ignoreGroupName = "";

    /**
     * Runs AutoSyncTask off the default AsyncTask executor, so its minute-long sleep does not hold
     * up other tasks. onDestroy casts it back to ExecutorService, which is what
     * Executors.newFixedThreadPool returns, and shuts it down.
     */
    Executor autoSyncPool = Executors.newFixedThreadPool(3);

    private AutoSyncTask autoSyncTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before checkLogin and the info calls below, so server events caused by them
        // reach this fragment. onDestroyView clears it again.
        getGroupChatServer().setCallBack(this);
        if (userInfoServer == null) {
            userInfoServer = new UserInfoServer();
        }
        View contentView = inflater.inflate(R.layout.fragment_chat, null);
        initView(contentView);
        // The result is ignored here. The call is made for its side effects: it starts the
        // account-add flow or the user-info load that enables the send button.
        checkLogin();
        // Fills the header from the activity's current values instead of waiting for the first
        // change event, and the channel info also triggers the first joinGroup. A host that is not
        // a ChatActivity, or a null play info that makes updateUI read playInfo.title, throws here
        // and is only logged.
        try {
            onChangePlayInfo(((ChatActivity) getActivity()).getPlayInfo());
            onChangeChannelInfo(((ChatActivity) getActivity()).getChannelInfo());
        } catch (Exception e) {
            Log.e("ss", e.getMessage(), e);
        }
        return contentView;
    }

    private void initView(View contentView) {
        tvPlayIv = (ImageView) contentView.findViewById(R.id.connect_conected_iv);
        tvPlayTitle = (TextView) contentView.findViewById(R.id.connect_connected_info_title);
        tvPlayTip = (TextView) contentView.findViewById(R.id.connect_connected_info_tip);

        chatList = (PullToRefreshListView) contentView.findViewById(R.id.tv_play_chat_list);
        chatList.setOnRefreshListener(this);


         tv_play_chat_send = contentView.findViewById(R.id.tv_play_chat_send);
        tv_play_chat_input = ((TextView) contentView.findViewById(R.id.tv_play_chat_input));
        tv_play_chat_send.setOnClickListener(this);

        View showContent = contentView.findViewById(R.id.tv_play_info_content);
        channlLogo = (ImageView) contentView.findViewById(R.id.tv_play_channel_info_logo);
        channlName = (TextView) contentView.findViewById(R.id.tv_play_channel_info_name);
        channlol = (TextView) contentView.findViewById(R.id.tv_play_channel_info_ol);
        // Fills the four header ImageViews in the same order as channlHeadIds. onChangeChannelInfo
        // depends on the two arrays having equal length.
        channlHead = new ImageView[channlHeadIds.length];
        for (int i = 0; i < channlHeadIds.length; i++) {
            channlHead[i] = (ImageView) contentView.findViewById(channlHeadIds[i]);
        }

        showContent.setOnClickListener(this);

        // Inflated once and reused across view recreation. It is attached to the list only in
        // onSyncend, so the placeholder does not appear before the first sync.
        if (chatEmptyView == null) {
            chatEmptyView = View.inflate(getActivity(), R.layout.layout_chat_empty, null);
            chatEmptyText = chatEmptyView.findViewById(R.id.chat_empty_text);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both callbacks are removed so that server or play-change events no longer touch views
        // that were just destroyed.
        getGroupChatServer().setCallBack(null);
        TvPlayDistinguishUtils.getInstans(RMApplication.getContext()).unRegistPlayChangeCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sync task is cancelled with interruption before its pool is shut down. Otherwise its
        // sleeping thread would keep the pool alive, because shutdown lets already running tasks
        // finish.
        cancelAutoSync();
        ((ExecutorService) autoSyncPool).shutdown();
        ((ExecutorService) exec).shutdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_chat_send://发送消息
                // Trimming turns whitespace-only input into an empty string, which sendMessage
                // then ignores. When the user is not logged in, checkLogin also starts the
                // account-add flow before the toast is shown.
                String content = tv_play_chat_input.getText().toString().trim();
                if (checkLogin()) {
                    sendMessage(content);
                } else {
                    ToastType.NO_FEATURE.show(getChatActivity(), R.string.toast_error_no_login);
                }
                break;
        }
    }

    private GroupChatServer getGroupChatServer() {
        // Casts the host activity, so this fragment only works inside ChatActivity. Every server
        // call in this class goes through here rather than through a stored reference.
        return getChatActivity().getGroupChatServer();
    }

    /**
     * 加入聊天室
     */
    private void joinGroup(String groupName, boolean mastDo) {
        // Joins at most once per name unless mastDo forces it. An empty or unchanged name is
        // ignored without mastDo. A new name is joined directly only when no group is set yet;
        // otherwise the user is asked, unless that name was declined before. Example: current
        // group "A", called with "B" and false: the dialog shows. If it is cancelled,
        // ignoreGroupName becomes "B" and the next "B" is only logged.
        if (getGroupChatServer() != null) {
            if (!getGroupChatServer().isInit()) {
                // Server registration happens before the preference and IR checks, so it happens
                // even when the chat itself is then skipped.
                getGroupChatServer().registerForward();
            }
            // 首先判断 设置 是否允许 聊天
            boolean isSettingCanUseChat = PreferencesUtil.isCanGroupCompu(getActivity());
            if (!isSettingCanUseChat) {
                LogUtil.e(TAG, "设置中不允许使用聊天室 不加入聊天室退出聊天逻辑");
                return;
            }
            // 如果当前为红外遥控退出 不加入聊天室
            if (Engine.getInstance().isIRControl()) {
                LogUtil.e(TAG, "当前是红外遥控 退出聊天逻辑");
                return;
            }
            boolean isSameNowGroup = true;
            if (!TextUtils.isEmpty(groupName) && !groupName.equals(this.groupName)) {
                isSameNowGroup = false;
            }
            LogUtil.e(TAG, "加入聊天室<" + groupName + ">" + mastDo + " " + isSameNowGroup);

            if (mastDo || !isSameNowGroup) {
                if (mastDo) {
                    LogUtil.e(TAG, "加入聊天室 强制加入<" + groupName + ">");
                    intoGroup(groupName);
                } else if (!isSameNowGroup) {
                    if (TextUtils.isEmpty(this.groupName)) {
                        LogUtil.e(TAG, "加入聊天室加入<" + groupName + ">");
                        intoGroup(groupName);
                    } else {
                        LogUtil.e(TAG, "加入聊天室 名字已经更改<" + groupName + "> now " + this.groupName);
                        if (ignoreGroupName.equals(groupName)) {
                            LogUtil.e(TAG, "加入聊天室 ---- 目标是忽略的聊天室 " + groupName + "> now " + this.groupName);
                        } else {
                            showChangeTvPlay(groupName);
                        }
                    }
                } else {
                    LogUtil.e(TAG, "加入聊天室加入<" + groupName + ">");
                    intoGroup(groupName);
                }
            } else {
                LogUtil.e(TAG, "不需要再次加入聊天室<" + groupName + ">");
            }
        }
    }

    private void intoGroup(String groupName) {
        // The name is recorded before the server confirms the join. Later comparisons and the
        // retry in onLoginGroupFail therefore use the requested name; groupId stays at the
        // previous group's value until onLoginGroup replaces it.
        this.groupName = groupName;
        // The empty-state text stays hidden while the join is pending and returns in onLoginGroup.
        chatEmptyText.setVisibility(View.GONE);
        if (getGroupChatServer() != null) {
            getGroupChatServer().joinGroup(groupName);
        }
    }

    /**
     * 服务器初始化完成
     */
    @Override
    public void onInited(boolean result) {
        Log.e("ss", "开启识别");
        // Play-change events are only subscribed after the server has initialised, so groups are
        // not joined through those events before the server can handle them.
        TvPlayDistinguishUtils.getInstans(getActivity()).registPlayChangeCallBack(this);
    }

    @Override
    public void onLoginGroup(String groupId) {
        LogUtil.e(TAG, "已经加入聊天室" + groupId);
        // Every later send, sync and refresh call uses this id. Before the first successful join
        // they pass the old value or null.
        this.groupId = groupId;
        chatEmptyText.setVisibility(View.VISIBLE);
        //报告统计接口调用

        ReportUtil.showChat();
        // Each successful join, including a rejoin, restarts the sync and cancels any task from
        // the previous group.
        startAutoSync();

    }

    @Override
    public void onSyncend(List<Chat> msgArray) {
        // The first sync creates the adapter. Messages pushed or sent before this point are
        // dropped, because those callbacks check for a null adapter.
        updateMessage(msgArray);
        chatList.getRefreshableView().setEmptyView(chatEmptyView);
        if (msgArray != null && !msgArray.isEmpty()){
            chatEmptyText.setVisibility(View.GONE);
        }
        // Stops the pull-to-refresh spinner started by onRefresh, since the older messages from
        // getTopMessage also arrive through this callback.
        chatList.onRefreshComplete();
        //滚到底部
        chatList.getRefreshableView().setSelection(chatList.getRefreshableView().getCount() - 1);
    }

    /**
     * 发送消息
     */
    private void sendMessage(final String content) {
        // Null or empty text is dropped, so the input field keeps what was typed.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Without user details the message is not sent in this call. getUserInfo only starts
        // loading them, and the text stays in the input for the user to send again.
        if (me == null) {
            Log.e("ss", "用户详情为空获取详情后发送 ");
            new Runnable() {
                @Override
                public void run() {
                    Log.e("ss", "用户详情获取完成发送 "+content);
                    sendMessage(content);
                }
            };
            getUserInfo(null);
        } else {
            // The returned chat is shown at once; onSendMessageResult later updates the same entry
            // through updatChat.
            Chat chat = getGroupChatServer().sendMessage(groupId, content, me);
            tv_play_chat_input.setText("");
            if (chatAdapter != null) {
                chatAdapter.addData(chat);
            }
        }
    }


    /**
     * The adapter is bound to the groupId current at its creation. Later groups reuse it through
     * updateData and clearChat.
     */
    public void updateMessage(List<Chat> data) {
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(getActivity(), data, groupId);
            chatList.setAdapter(chatAdapter);
        } else {
            chatAdapter.updateData(data);
        }
    }

    @Override
    public void onSendMessageResult(Chat chat) {
        if (chatAdapter != null) {

            // updatChat returns a version code, or -1. Any other value makes the server fetch
            // messages newer than it, to fill gaps. For example, 42 leads to
            // getNewestMessageFromVersionCode(groupId, 42).
            long result = chatAdapter.updatChat(chat);
            //滚到底部
            chatList.getRefreshableView().setSelection(chatList.getRefreshableView().getCount() - 1);
            if (result != -1) {
                getGroupChatServer().getNewestMessageFromVersionCode(groupId, result);
            }
            chatEmptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPushChat(Chat chat) {
        Log.e("ss", "收到了推送来的新消息");
        if (chatAdapter != null) {
            // Same gap fill as for sent messages: a pushed chat whose version code is not -1
            // triggers a fetch of what came after it.
            long versionCode = chatAdapter.addData(chat);
            //滚到底部
            chatList.getRefreshableView().setSelection(chatList.getRefreshableView().getCount() - 1);
            if (versionCode != -1) {
                getGroupChatServer().getNewestMessageFromVersionCode(groupId, versionCode);
            }
            chatEmptyText.setVisibility(View.GONE);
        }
    }

    private void cancelAutoSync(){
        if (autoSyncTask != null) {
            // Cancelling with true interrupts the sleeping thread. The loop catches the resulting
            // exception and then checks needAutoSync, so the task ends while the flag is false.
            autoSyncTask.cancel(true);
        }
    }

    private void startAutoSync() {
        // Only one sync task exists at a time, and the field always points at the newest one so
        // the next cancel reaches it.
        cancelAutoSync();
        autoSyncTask = new AutoSyncTask();
        autoSyncTask.executeOnExecutor(autoSyncPool);
    }

    private class AutoSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Every exception, including interruption during the sleep, is caught inside the loop,
            // so a failed fetch never ends the task by itself.
            do {
                try {
                    getGroupChatServer().getNewestMessage(groupId);
                    Thread.sleep(1000 * 60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (needAutoSync);
            return null;
        }
    }

    @Override
    public void onLoginGroupFail(String groupName) {
        LogUtil.e(TAG, "加入聊天是超时失败<" + groupName + ">");
        // The failed name in the argument is ignored; the stored groupName is rejoined with force.
        // Each timeout therefore triggers an immediate new attempt.
        joinGroup(this.groupName, true);
    }

    @Override
    public void onSendMsgFail(String msgId) {
        if (chatAdapter != null && msgId != null) {
            // finMsg gives the text of the failed message, or an empty value. The toast is posted
            // through a view because this callback may not run on the UI thread.
            final String msg = chatAdapter.finMsg(msgId);
            LogUtil.e(TAG, "发送消息 超时失败<" + msgId + ">");
            if (!TextUtils.isEmpty(msg)) {
                tv_play_chat_input.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastType.INVALID.show(getActivity(), "发送消息“" + msg + "”失败!");
                    }
                });
            }
        } else {
            LogUtil.d(TAG, "Adapter is null or msgId is null return");
        }
    }

    @Override
    public void onSyncdMsgFail(String groupId) {
        LogUtil.e(TAG, "同步 超时失败<" + groupId + ">");
        // Ends the refresh spinner so that a failed sync does not leave pull-to-refresh stuck.
        chatList.onRefreshComplete();
    }

    /**
     * 检查登录 如果没有登陆
     * 直接 跳转登录页面
     */
    public boolean checkLogin() {
        // Returns the login state at the time of the call. When the user is not logged in it
        // returns false even if the account flow later succeeds; that flow's callback then loads
        // the user or enables sending. The send button is enabled only once me is known.
        boolean islogin;
        if (!AccountUtils.isLogin(getActivity())) {
            islogin = false;
            AccountUtils.addAccount(getActivity(), getActivity(), new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    Log.e("token", "........................");
                    if (me == null) {
                        getUserInfo(null);
                    } else {
                        tv_play_chat_send.setEnabled(true);
                    }
                }
            });

        } else {
            islogin = true;
            if (me == null) {
                getUserInfo(null);
            } else {
                tv_play_chat_send.setEnabled(true);
            }
        }
        return islogin;
    }

    /**
     * Only the newest user-info task is kept so the next call can cancel it. me is written from
     * background threads and read on the UI thread.
     */
    private GetUserInfoTask getUserInfoTask;
    private UserInfo me;

    /**
     * Needs a plain thread because AccountManager.blockingGetAuthToken must not run on the main
     * thread. With a token, cached details enable sending at once and endRunable runs, after which
     * it is set to null. A network refresh then follows, so endRunable runs at most once. An empty
     * token only shows a toast.
     */
    private void getUserInfo(final Runnable endRunable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager am = AccountManager.get(getActivity());
                    String accountName = AccountUtils.getLoginName(getActivity());
                    Account mLetvAccount = new Account(accountName, "com.letv");
                    accountName = mLetvAccount.name;
                    Log.e("token", "mLetvAccount------------------" + accountName);
                    // The third argument asks AccountManager to show a notification if the token
                    // cannot be obtained without the user.
                    String sso_token = am.blockingGetAuthToken(mLetvAccount, "tokenTypeLetv", true);
                    Log.e("token", "sso_token------------------");
                    Runnable runnable = endRunable;
                    if (!TextUtils.isEmpty(sso_token)) {
                        Log.e("token", "111------------------");
                        me = getCacheUserInfo();
                        if (me != null) {
                            tv_play_chat_send.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_play_chat_send.setEnabled(true);
                                }
                            });
                            if (runnable != null) {
                                runnable.run();
                                runnable = null;
                            }
                        }
                        Log.e("token", "333------------------");
                        // A new token supersedes any earlier lookup, so the older task is
                        // cancelled before the replacement runs on the six-thread exec pool.
                        if (getUserInfoTask != null) {
                            getUserInfoTask.cancel(true);
                        }
                        getUserInfoTask = new GetUserInfoTask(sso_token, runnable);
                        getUserInfoTask.executeOnExecutor(exec);
                        Log.e("token", "4444------------------");
                    } else {
                        Log.e("token", "222------------------");
                        ToastType.INVALID.show(getActivity(), R.string.please_enter_app_getaccount);
                    }
                } catch (Exception e) {
                    Log.e("token", e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private class GetUserInfoTask extends AsyncTask<Void, Void, Boolean> {
        private String sso_tk;
        private Runnable runnable;

        public GetUserInfoTask(String sso_tk, Runnable runnable) {
            this.sso_tk = sso_tk;
            this.runnable = runnable;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.e("token", "xxxxxx");
            // An empty token reports false, so onPostExecute disables sending and may rerun
            // checkLogin.
            if (TextUtils.isEmpty(sso_tk)) {
                //没有登录
                Log.e("token", "获取 tk  为空");
                return false;
            }
            Log.e("token", "获取 tk ");
            // The result is trusted only when it has a uid. Otherwise me keeps whatever the cache
            // gave, and nothing is saved.
            UserInfo userinfo = userInfoServer.getUserInfos(sso_tk);
            boolean hasidvalue = false;
            if (!TextUtils.isEmpty(userinfo.getUid())) {
                me = userinfo;
                hasidvalue = true;
                // The token and the user's JSON are stored together so getCacheUserInfo can
                // rebuild me on the next launch without a network call.
                MeCache meCache = new MeCache();
                meCache.sso_token = sso_tk;
                meCache.me_json = userinfo.toJson();
                saveSSo_token(meCache);
            }
            if (runnable != null) {
                // Runs on the background thread, after me has been set when a uid was present.
                runnable.run();
            }
            return hasidvalue;
        }

        @Override
        protected void onPostExecute(Boolean userLoaded) {
            super.onPostExecute(userLoaded);
            // Send stays enabled only if a user with a uid was loaded. Otherwise the login check
            // runs again when the account is not logged in.
            tv_play_chat_send.setEnabled(userLoaded);
            if (!userLoaded && !AccountUtils.isLogin(getActivity())) {
                checkLogin();
            }
        }
    }

    /**
     * Creates the DAO lazily and registers MeCache before every write. Because MeCache keeps _id
     * 0, each save targets the same row.
     */
    private void saveSSo_token(MeCache meCache) {
        Log.e("ss", "保存 用户信息 "+meCache);
        if (ssdao == null) {
            ssdao = new SSDao(getActivity(), "mecache");
        }
        ssdao.initUseClazz(MeCache.class);
        ssdao.insertOrUpdate(meCache);
    }

    /**
     * 从缓存中获取用户信息
     */
    private UserInfo getCacheUserInfo() {
        // Reads the single row with id 0. It returns null when there is no row or the JSON is
        // empty. Keys missing from the JSON leave their fields unset, and a parse error returns
        // the partly filled object instead of null. Example: {"uid":"7"} gives a user with only
        // uid set.
        if (ssdao == null) {
            ssdao = new SSDao(getActivity(), "mecache");
            ssdao.initUseClazz(MeCache.class);
        }
        MeCache meCache = ssdao.queryDataById(MeCache.class, 0);

        UserInfo info  = null;
        if (meCache != null && !TextUtils.isEmpty(meCache.me_json)) {
            info = new UserInfo();
            try {
                JSONObject jsonTrans = new JSONObject(meCache.me_json);
                if (jsonTrans.has("uid")) {
                    info.setUid(jsonTrans.getString("uid"));
                }
                if (jsonTrans.has("username")) {
                    info.setUsername(jsonTrans.getString("username"));
                }
                if (jsonTrans.has("usernick")) {
                    info.setUsernick(jsonTrans.getString("usernick"));
                }
                if (jsonTrans.has("headpic")) {
                    info.setHeadpic(jsonTrans.getString("headpic"));
                }
            } catch (Exception e) {
                Log.e("ss", e.getMessage(), e);
            }
        }
        return info;
    }

    /**
     * Field initialisers run at construction, so this six-thread pool exists before getUserInfo
     * can first use it. onDestroy shuts it down.
     */
    private Executor exec = Executors.newFixedThreadPool(6);

    /**
     * 推送服务器重置
     */
    @Override
    public void onPushServerReset() {
        // 重新登录下
        if (TextUtils.isEmpty(groupId)) {
            joinGroup(groupName, true);
        } else {
            getGroupChatServer().getNewestMessage(groupId);
        }

    }

    public void onSelectPic(String path) {
        // The picture is scaled down with ImageUtils before sending, and it is sent under the
        // current groupId and user.
        getGroupChatServer().sendPicMessage(groupId, ImageUtils.getSmallPic(path), me);
    }

    @Override
    public void onSendMessageEnd(Chat chat) {
        // Clears the input and appends the chat, as the send path does.
        tv_play_chat_input.setText("");
        if (chatAdapter != null) {
            chatAdapter.addData(chat);
        }
    }

    private void changeGroup(String groupName) {
        // The "no more" header and the old messages are removed first, so the previous group's
        // history does not show under the new one. The join is then forced past joinGroup's
        // same-name check.
        if (nohaveMore != null) {
            chatList.getRefreshableView().removeHeaderView(nohaveMore);
        }
        if (chatAdapter != null) {
            chatAdapter.clearChat();
        }
        joinGroup(groupName, true);
    }



    //实时小助手填充
    private void updateUI(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
        Log.e("ss", "update ui " + playInfo);
        // Three cases: the same info as last time, or an empty title, changes nothing. The same
        // title with no image, when the shown one had an image, also changes nothing, which keeps
        // a loaded picture from being replaced by the placeholder. Anything else redraws. Only
        // redrawn infos become lastResult, so lastResult.title is never empty.
        if ((lastResult != null && lastResult.equals(playInfo)) || TextUtils.isEmpty(playInfo.title)) {
            Log.e("ss", " updateUI return 1");
        } else if (lastResult != null && lastResult.title.equals(playInfo.title) && !TextUtils.isEmpty(lastResult.imgUrl) && TextUtils.isEmpty(playInfo.imgUrl)) {
            Log.e("ss", " updateUI return 2");
        } else {
            // The placeholder is set first so an entry without an image does not keep the previous
            // show's picture.
            tvPlayIv.setImageResource(R.drawable.tv_play_pic_default_cross);
            tvPlayTitle.setText(playInfo.title);
            tvPlayTip.setText(playInfo.desc);
            initFinalBitmap();
            if (!TextUtils.isEmpty(playInfo.imgUrl)) {
                finalBitmap.display(tvPlayIv, playInfo.imgUrl);
            }
            String tvTip = playInfo.desc;
            if (!TextUtils.isEmpty(tvTip)) {
                // Descriptions of 50 characters or more are cut. A 60-character text becomes its
                // first 50 characters plus "...", and a text of exactly 50 also gets the suffix.
                if (tvTip.length() >= 50) {
                    tvTip = tvTip.substring(0, 50) + "...";
                }
                tvPlayTip.setText(tvTip);
            }
            lastResult = playInfo;
        }
    }

    private void initFinalBitmap() {
        // Created once, with three loader threads and a 10 * 1024 * 1024 = 10,485,760 byte disk
        // cache in the app's files directory. The same default drawable covers both loading and
        // failure.
        if (finalBitmap == null) {
            finalBitmap = FinalBitmap.create(RMApplication.getContext());
            finalBitmap.configBitmapLoadThreadSize(3);
            finalBitmap.configRecycleImmediately(false);
            finalBitmap.configDiskCachePath(getActivity().getFilesDir().toString());
            finalBitmap.configDiskCacheSize(10 * 1024 * 1024);
            finalBitmap.configLoadingImage(R.drawable.tv_play_pic_default_cross);
            finalBitmap.configLoadfailImage(R.drawable.tv_play_pic_default_cross);
        }
    }

    private ChatActivity getChatActivity() {
        return (ChatActivity) getActivity();
    }

    private View nohaveMore;

    @Override
    public void onChangePlayInfo(TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo playInfo) {
        // When AppVersion.IS_NA is set, play info is ignored and the header keeps its current
        // content.
        if(!AppVersion.IS_NA){
            updateUI(playInfo);
        }
    }

    private ImageView channlLogo;

    private TextView channlName;

    private TextView channlol;
    /**
     * These are the four avatar slots in the channel header, and their order matches channlHead.
     */
    private int[] channlHeadIds = {R.id.tv_play_channel_info_header1, R.id.tv_play_channel_info_header2, R.id.tv_play_channel_info_header3, R.id.tv_play_channel_info_header4};
    private ImageView[] channlHead;

    //底部小助手填充
    @Override
    public void onChangeChannelInfo(ChannelInfo result) {
        // A null channel info changes nothing and joins no group.
        if (result == null) {
            LogUtil.d(TAG, "ChannelInfo is null");
            return;
        }
        if (!TextUtils.isEmpty(result.getLogo())) {
            ShowNetImageUtil.show(getActivity(), channlLogo, result.getLogo(), 0);
        } else {
            channlLogo.setImageResource(R.drawable.le_lunbo);
        }
        // Placeholder avatars come first. RandomUtil gives channlHead.length indices into heads,
        // which has 21 entries. Network avatars then overwrite the leading slots. With two
        // headers, slots one and two load remote images and slots three and four keep the random
        // drawables.
        int[] headsArr = RandomUtil.nextInts(heads.length, channlHead.length);
        for (int i = 0; i < channlHead.length; i++) {
            channlHead[i].setImageResource(heads[headsArr[i]]);
        }
        if (result.getHeaders() != null) {
            for (int i = 0; i < result.getHeaders().length && i < channlHead.length; i++) {
                Log.e("ss", "下载头像 " + result.getHeaders()[i]);
                ShowNetImageUtil.show(getActivity(), channlHead[i], result.getHeaders()[i], 0);
            }
        }
        channlName.setText(result.getName());
        channlol.setText(getActivity().getString(R.string.chat_howmach_people_online, result.getOnlineUserGoodShowCount()));
        int i = (int) Math.ceil(40 * getActivity().getResources().getDisplayMetrics().density);
        // Not forced, so a changed channel name goes through joinGroup's dialog or ignore checks.
        joinGroup(result.getName(), false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // -1 from getEarlyCodeVersion means there is nothing older to fetch, so the spinner stops
        // at once. Otherwise onSyncend stops it when the older messages arrive.
        if (chatAdapter != null) {
            long lastId = chatAdapter.getEarlyCodeVersion();
            if (lastId == -1) {
                LogUtil.e(TAG, "向上获取 以前的 记录<" + groupId + "> 最早的版本好为" + lastId + " -1 不需向上获取");
                chatList.onRefreshComplete();
            } else {
                LogUtil.e(TAG, "向上获取 以前的 记录<" + groupId + "> 最早的版本好为" + lastId);
                getGroupChatServer().getTopMessage(groupId, lastId);
            }
            int headerViewCount = chatList.getRefreshableView().getHeaderViewsCount();
            LogUtil.e(TAG, "headerViewCount "+ headerViewCount);
            // A lastId of 1 or less, including -1, marks the start of history. The header count
            // check adds the "no more" header only once, and changeGroup removes it again.
            if (lastId <= 1 && headerViewCount == 0) {
                if (nohaveMore == null) {
                    nohaveMore = View.inflate(getActivity(), R.layout.layout_chat_nohave_more, null);
                }
                chatList.getRefreshableView().addHeaderView(nohaveMore);
            }
        }
    }


    private LeBottomSheet changeTvPlayDialog;

    /**
     * 展示 聊天室 切换
     */
    public void showChangeTvPlay(String groupName) {
        LogUtil.e(TAG, "展示 groupId change<" + groupName + "> ");
        initChangeTvPlayBottomSheet();
        LogUtil.e(TAG, "判断是否需要展示 聊天变更弹出框   " + (!changeTvPlayDialog.isShowing()));
        // The target name rides on both buttons' tags, so the listeners and the dismiss handler
        // read it from there.
        changeTvPlayDialog.getBtn_confirm().setTag(groupName);
        changeTvPlayDialog.getBtn_cancel().setTag(groupName);
        // A second change while the dialog is open switches to the new group directly and closes
        // the dialog, instead of asking again.
        if (!changeTvPlayDialog.isShowing()) {
            changeTvPlayDialog.appear();
        } else {
            LogUtil.e(TAG, "不需要多次展示  聊天变更弹出框 直接更换");
            changeGroup(groupName);
            changeTvPlayDialog.disappear();
        }
    }


    private void initChangeTvPlayBottomSheet() {
        if (changeTvPlayDialog == null) {
            changeTvPlayDialog = new LeBottomSheet(getActivity());
            // Confirm switches to the tagged group. Cancel records it as ignored, so joinGroup
            // stops offering it.
            changeTvPlayDialog.setStyle(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String groupName = (String) v.getTag();
                            changeGroup(groupName);
                            changeTvPlayDialog.disappear();
                        }
                    }
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTvPlayDialog.disappear();
                            String groupName = (String) v.getTag();
                            ignoreGroupName = groupName;
                        }
                    }, null,
                    new String[]{getActivity().getString(R.string.ok), getActivity().getString(cn.freedom.kk_ir_biz.R.string.cancel)},
                    null, getActivity().getString(R.string.chat_group_has_changed));
            changeTvPlayDialog.getCheckBox().setVisibility(View.GONE);
            // The cancel button is hidden, so closing the sheet without confirming goes through
            // the dismiss listener, which marks the tagged group as ignored.
            changeTvPlayDialog.getBtn_cancel().setVisibility(View.GONE);
            changeTvPlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String groupName = (String) changeTvPlayDialog.getBtn_cancel().getTag();
                    ignoreGroupName = groupName;
                }
            });
        }
    }

    /**
     * Holds the last play info that updateUI actually drew; updateUI compares new infos against
     * it.
     */
    private TvPlayInfoGetUtil.PlayInfoCallBack.PlayInfo lastResult;

    private ChatAdapter chatAdapter;
    private ImageView tvPlayIv;
    private TextView tvPlayTitle;
    private TextView tvPlayTip;
    private PullToRefreshListView chatList;
    private View tv_play_chat_send;
    private TextView tv_play_chat_input;

    private FinalBitmap finalBitmap;

    UserInfoServer userInfoServer;
    SSDao ssdao;

    private View chatEmptyText;
    private View chatEmptyView;
    private String groupId;
    private String groupName;
    private ImageView adImageVIew;
    private ImageView handle;
    private ImageView handleNewMsg;
    private String chatTitle;

    /**
     * The 21 local avatar drawables that onChangeChannelInfo picks from at random.
     */
    public static int[] heads = {R.drawable.ic_head,
            R.drawable.ic_head_001, R.drawable.ic_head_002, R.drawable.ic_head_003,
            R.drawable.ic_head_004, R.drawable.ic_head_005, R.drawable.ic_head_006,
            R.drawable.ic_head_007, R.drawable.ic_head_008, R.drawable.ic_head_009,
            R.drawable.ic_head_0010, R.drawable.ic_head_0011, R.drawable.ic_head_0012,
            R.drawable.ic_head_0013, R.drawable.ic_head_0014, R.drawable.ic_head_0015,
            R.drawable.ic_head_0016, R.drawable.ic_head_0017, R.drawable.ic_head_0018,
            R.drawable.ic_head_0019, R.drawable.ic_head_0020};


    /**
     * Holds one cached login row for SSDao under the "mecache" name: the token and the user's
     * JSON. _id stays 0, so saves and the read in getCacheUserInfo use the same row.
     */
    public static class MeCache {
        public int _id = 0;
        public String sso_token;
        public String me_json;
    }

}
