/*
 * Keeps one process-wide record of whether an account of the "com.letv" type is on the device, and
 * caches that account's auth token and UID. init must be called first. It checks that an
 * authenticator for the type is installed, caches the login flag, registers a receiver for the
 * login and logout broadcasts, and starts a background fetch of the token and UID. When a
 * broadcast really changes the login state, the receiver updates the flag under mLock, then
 * refetches or clears the token and UID, and finally tells every registered Monitor. Token and UID
 * are written under mSecLock, where blocking readers wait for the fetch to finish.
 */
package com.letv.android.remotecontrol.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

public class AccountManagerHelper {
	private static final String TAG = "AccountManagerHelper";
	/**
	 * volatile is needed for the double-checked locking in getInstance, so that another thread
	 * never sees a half-built instance.
	 */
	private static volatile AccountManagerHelper mManager = null;
	/**
	 * Holds the last fetched token. It is null before the first fetch completes, after logout, or
	 * when the blocking lookup failed.
	 */
	private String mAccountToken;
	private String mUid;

	/**
	 * Set by init. register, retrieveSec, getTokenAsync and the receiver all return early when it
	 * is false.
	 */
	private boolean mHasLetvAuthenticator;
	private AccountReceiver mReceiver;
	private boolean mHasReceiver;
	private Context mAppContext = null;

	// Cache login flag
	private boolean mIsLogin = false;

	/**
	 * Guards mIsLogin only; token and UID use mSecLock instead.
	 */
	private final Object mLock = new Object();

	private ArrayList<Monitor> mMonitors = new ArrayList<Monitor>();
	private static final String KEY_LOGIN_FINISH = "loginFinish";

	/**
	 * Guards mAccountToken and mUid. Its notifyAll wakes readers blocked in getToken or getUid.
	 */
	public Object mSecLock = new Object();

	private AccountManagerHelper() {
	}

	public static AccountManagerHelper getInstance() {
		if (mManager == null) {
			synchronized (AccountManagerHelper.class) {
				if (mManager == null) {
					mManager = new AccountManagerHelper();
				}
			}
		}
		return mManager;
	}

	/**
	 * mAppContext must be set before hasLetvAuthenticator, which queries AccountManager through
	 * it. initHelper must run before retrieveSec, because retrieveSec reads the cached flag that
	 * initHelper fills.
	 */
	public final void init(Context appContext) {
		mAppContext = appContext;
		mHasLetvAuthenticator = hasLetvAuthenticator();
		if (!mHasLetvAuthenticator) {
			Log.e(TAG, "init..., mHasLetvAuthenticator is null....");
			return;
		}

		// Init and cache local flags
		initHelper();
		// Register account change broadcast receiver
		register();
		// Start get the token and uid
		retrieveSec();
	}

	private void initHelper() {
		synchronized (mLock) {
			// init login flag
			if (mHasLetvAuthenticator) {
				mIsLogin = this.isLoginLocked();
				Log.d(TAG, "initHelper mIsLogin: " + mIsLogin);
			}
		}
	}

	/**
	 * register broadcast receiver for account
	 */
	private final void register() {
		if (!mHasLetvAuthenticator) {
			Log.d(TAG, "can not register because of no letv framework...");
			return;
		}
		// Prevents registering the same receiver twice. unRegister clears the flag, so a later
		// init registers it again.
		if (mHasReceiver) {
			Log.w(TAG, "has register account, no need register again...");
			return;
		}
		Log.d(TAG, "register account...");
		if (mReceiver == null)
			mReceiver = new AccountReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AccountConstant.LETV_ACOUNT_LOGIN);
		filter.addAction(AccountConstant.LETV_ACOUNT_LOGINOUT);
		filter.addAction(AccountConstant.LETV_ACOUNT_LOGINOUT_SAVE);
		mAppContext.registerReceiver(mReceiver, filter);
		mHasReceiver = true;
	}

	public final void unRegister() {
		if (!mHasReceiver) {
			Log.w(TAG, "no register account, so no need un-Register again...");
			return;
		}
		Log.d(TAG, "un-Register account...");
		mAppContext.unregisterReceiver(mReceiver);
		mHasReceiver = false;
	}

	/**
	 * Passes the cached flag. When logged out, this clears token and UID and wakes any waiters
	 * instead of fetching.
	 */
	private void retrieveSec() {
		if (!mHasLetvAuthenticator)
			return;
		getSecAsync(isLogin());
	}

	/**
	 * Queries AccountManager on every call; a device counts as logged in when at least one account
	 * of the type exists. isLogin returns only the cached copy.
	 */
	private boolean isLoginLocked() {
		Account[] accountList = AccountManager.get(mAppContext).getAccountsByType(AccountConstant.LETV_ACCOUNT_TYPE);
		boolean isLogin = (accountList != null && accountList.length > 0);
		return isLogin;
	}

	public boolean hasLetvAuthenticator() {
		boolean res = false;
		AuthenticatorDescription[] authenticato = AccountManager.get(mAppContext).getAuthenticatorTypes();
		for (AuthenticatorDescription authenticator : authenticato) {
			if (AccountConstant.LETV_ACCOUNT_TYPE.equals(authenticator.type)) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Uses the first account of the type. The callback is posted through a Handler on the calling
	 * thread's Looper. It is never invoked when there is no authenticator or the cached flag is
	 * false.
	 */
	public void getTokenAsync(Activity activity, AccountManagerCallback<Bundle> callback) {
		if (!mHasLetvAuthenticator)
			return;
		if (isLogin()) {
			AccountManager accountManager = AccountManager.get(mAppContext);
			Account account = accountManager.getAccountsByType(AccountConstant.LETV_ACCOUNT_TYPE)[0];
			accountManager.getAuthToken(account, AccountConstant.AUTH_TOKEN_TYPE_LETV, null, activity, callback,
					new Handler());
		}
	}

	/**
	 * blockingGetAuthToken must not run on the main thread; it is called only from doInBackground.
	 * Any of the three exceptions is printed, and the method returns null.
	 */
	private String getTokenLocked() {
		String token = null;
		AccountManager manager = AccountManager.get(mAppContext);
		Account[] accountList = manager.getAccountsByType(AccountConstant.LETV_ACCOUNT_TYPE);
		if (accountList != null && accountList.length > 0) {
			try {
				token = manager.blockingGetAuthToken(accountList[0], AccountConstant.AUTH_TOKEN_TYPE_LETV, true);
			} catch (OperationCanceledException e) {
				System.out.println("OperationCanceledException");
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return token;
	}

	/**
	 * Any failure reading the account's user data is swallowed, and the method returns null.
	 */
	private String getUidLocked() {
		String uid = null;
		AccountManager manager = AccountManager.get(mAppContext);
		Account[] accountList = manager.getAccountsByType(AccountConstant.LETV_ACCOUNT_TYPE);
		if (accountList != null && accountList.length > 0) {
			try {
				uid = manager.getUserData(accountList[0], AccountConstant.LETV_ACCOUNT_UID);				
			} catch (Exception e) {
			}
		}
		return uid;
	}

	/**
	 * With canBlock false, returns the cached value at once, which may be null or stale. With
	 * canBlock true, waits on mSecLock while a fetch is running; wait releases the lock so
	 * onPostExecute can publish. An interrupt ends the wait early and returns whatever is cached.
	 */
	public String getToken(boolean canBlock) {
		if (!canBlock) {
			return mAccountToken;
		} else {
			synchronized (mSecLock) {
				while (isgetSecRunning()) {
					try {
						mSecLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return mAccountToken;
		}
	}

	public String getUid(boolean canBlock) {
		if (!canBlock) {
			return mUid;
		} else {
			synchronized (mSecLock) {
				while (isgetSecRunning()) {
					try {
						mSecLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return mUid;
		}
	}

	/**
	 * The callback reads the future only while the cached flag is still false, and only logs the
	 * outcome. The flag itself changes later through the login broadcast.
	 */
	public void doAccountLogin(Activity activity) {
		AccountManagerCallback<Bundle> loginCallback = new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				if (!AccountManagerHelper.getInstance().isLogin()) {
					try {
						Bundle bnd = future.getResult();
						if (null == bnd) {
							Log.d(TAG, "Failed to retrieve add account intent from authenticator");
						} else {
							Log.d(TAG, "succ to retrieve add account intent from authenticator");
						}
					} catch (OperationCanceledException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (AuthenticatorException e) {
						e.printStackTrace();
					}
				}
			}
		};

		addAccount(activity, loginCallback);
	}

	/**
	 * Add an account to system framework, it will show a dialog to tell user
	 * input the account
	 * 
	 * @param activity
	 *            Activity which will show the dialog
	 * @param callback
	 *            Callback called after login result is OK
	 */
	private void addAccount(Activity activity, final AccountManagerCallback<Bundle> callback) {
		Bundle options = new Bundle();
		options.putBoolean(KEY_LOGIN_FINISH, true);
		AccountManager am = AccountManager.get(mAppContext);
		am.addAccount(AccountConstant.LETV_ACCOUNT_TYPE, AccountConstant.AUTH_TOKEN_TYPE_LETV, null, options, activity,
				callback, null);
	}

	/**
	 * Get user account name
	 * 
	 * @param activity
	 *            Context used to query the accounts
	 * @return The account name if available, empty string otherwise
	 */
	public String getAccountName(Context activity) {
		// Uses the given context rather than mAppContext, so it works even before init.
		Account[] accountList = AccountManager.get(activity).getAccountsByType(AccountConstant.LETV_ACCOUNT_TYPE);
		String AccountName = "";
		if (accountList != null && accountList.length > 0) {
			AccountName = accountList[0].name;
		}
		return AccountName;
	}

	/**
	 * 
	 * @return Whether the account is login
	 */
	public boolean isLogin() {
		synchronized (mLock) {
			return mIsLogin;
		}
	}

	public interface Monitor {
		void onLoginChange(boolean status);
	}

	/**
	 * Duplicates, judged by equals, are ignored.
	 */
	public void addMonitor(Monitor monitor) {
		synchronized (mMonitors) {
			if (!mMonitors.contains(monitor)) {
				mMonitors.add(monitor);
			} else {
				Log.d(TAG, "add switch Monitor again...");
			}
		}
	}

	/**
	 * Runs from onReceive on the main thread. Each monitor is called while the list lock is held.
	 */
	private void notifyLoginChange(boolean status) {
		synchronized (mMonitors) {
			for (int i = 0; i < mMonitors.size(); i++) {
				mMonitors.get(i).onLoginChange(status);
			}
		}
	}

	public void removeMonitor(Monitor monitor) {
		synchronized (mMonitors) {
			mMonitors.remove(monitor);
		}
	}

	public void removeAllMonitor() {
		synchronized (mMonitors) {
			mMonitors.clear();
		}
	}

	/**
	 * The logout branch cancels any fetch, then clears both values under mSecLock. notifyAll makes
	 * blocked readers return null instead of waiting.
	 */
	private void getSecAsync(boolean isLogin) {
		if (isLogin) {
			startGetSec();
		} else {
			cancelGetSec();
			synchronized (mSecLock) {
				mAccountToken = null;
				mUid = null;
				mSecLock.notifyAll();
			}
		}
	}

	/**
	 * Holds at most one task. A finished task stays here until cancelGetSec clears it, so
	 * startGetSec starts no new fetch in the meantime.
	 */
	private SecAsyncTask mSync;

	/**
	 * onPreExecute marks the task running on the thread that calls execute, doInBackground does
	 * the blocking lookups, and onPostExecute publishes the results on the main thread. A
	 * cancelled task never reaches onPostExecute, so its results are never published.
	 */
	private class SecAsyncTask extends AsyncTask<Void, Void, Pair<String, String>> {
		private boolean mRunning;

		protected synchronized boolean isRunning() {
			return mRunning;
		}

		/**
		 * An AsyncTask can execute only once, which is why startGetSec creates a new task each
		 * time.
		 */
		protected void start() {
			execute();
		}

		@Override
		protected void onPreExecute() {
			mRunning = true;
		}

		@Override
		protected Pair<String, String> doInBackground(Void... params) {
			return new Pair<String, String>(getTokenLocked(), getUidLocked());
		}

		@Override
		protected void onPostExecute(Pair<String, String> result) {
			synchronized (mSecLock) {
				if (result != null) {
					mAccountToken = result.first;
					mUid = result.second;
				}
				// mRunning is cleared inside mSecLock before notifyAll. A woken waiter that
				// re-checks isgetSecRunning therefore sees false and stops waiting.
				mRunning = false;
				mSecLock.notifyAll();
			}
		}
	}

	private void startGetSec() {
		if (mSync == null) {
			mSync = new SecAsyncTask();
			mSync.start();
		}
	}

	private void cancelGetSec() {
		if (mSync != null) {
			mSync.cancel(true);
			mSync = null;
		}
	}

	/**
	 * Also false after cancelGetSec, because mSync is null by then even though the cancelled
	 * task's own flag stays true.
	 */
	private boolean isgetSecRunning() {
		return (mSync != null) && mSync.isRunning();
	}

	// 内部类
	private final class AccountReceiver extends WakefulBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "action: " + action + ", mHasLetvAuthenticator: " + mHasLetvAuthenticator);
			if (!mHasLetvAuthenticator)
				return;
			if (AccountConstant.LETV_ACOUNT_LOGIN.equals(action) || AccountConstant.LETV_ACOUNT_LOGINOUT.equals(action)
					|| AccountConstant.LETV_ACOUNT_LOGINOUT_SAVE.equals(action)) {
				// Update login flag
				boolean isNewLogin = isLoginLocked();
				// Compares a fresh account query with the cached flag, and ignores a broadcast
				// that changes nothing. Example: cached true and the account removed gives new
				// false, so the token and UID are cleared and monitors get false; a second logout
				// broadcast then returns here.
				boolean isOldLogin = isLogin();
				if (isOldLogin == isNewLogin) {
					Log.e(TAG, "Changed_login agin....., isLogin: " + isNewLogin);
					return;
				}
				synchronized (mLock) {
					mIsLogin = isNewLogin;
				}

				// Update token
				getSecAsync(isNewLogin);

				// Notify login change to framework
				notifyLoginChange(isNewLogin);
			}
		}
	}
}
