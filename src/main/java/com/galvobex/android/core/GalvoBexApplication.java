package com.galvobex.android.core;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.chat.dao.UserDao;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.core.Executor;
import com.galvobex.android.ui.director.core.MainThread;
import com.galvobex.mshexpress.service.api.user.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the shared Volley queue, the director threads, the chat sign-in state and the
 * chat contact list.
 */
public class GalvoBexApplication extends Application {

	/** System property naming the base URL (e.g. http://127.0.0.1:8080) that replaces every server. */
	private static final String SERVER_PROPERTY = "galvobex.server";

	private static GalvoBexApplication instance;

	/** Nick of the signed-in chat user, sent to the chat service after login. */
	public static String currentUserNick = "";

	/** Chat user name -> that user's profile, as last received from the server. */
	private static final Map<String, User> nicks = new HashMap<String, User>();

	private RequestQueue requestQueue;
	private final DisplayMetrics displayMetrics = new DisplayMetrics();
	private Map<String, ChatUser> contactList;
	private String userName;
	private String password;

	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Executor executor = new Executor() {
		@Override
		public void run(IDirector interactor) {
			pool.execute(interactor);
		}
	};
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MainThread mainThread = new MainThread() {
		@Override
		public void post(Runnable runnable) {
			mainHandler.post(runnable);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		displayMetrics.setTo(getResources().getDisplayMetrics());
		EMChat.getInstance().init(this);
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			/** Signed in elsewhere or removed: the main screen opens with the extra that shows its dialog. */
			@Override
			public void onDisconnected(int error) {
				if (error == EMError.CONNECTION_CONFLICT || error == EMError.USER_REMOVED) {
					startActivity(new Intent(GalvoBexApplication.this, MainNavigationActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra(error == EMError.CONNECTION_CONFLICT ? "conflict" : "account_removed", true));
				}
			}
		});
	}

	public static GalvoBexApplication getInstance() {
		return instance;
	}

	/**
	 * With the system property galvobex.server set, the http(s) URL's scheme, host and port are
	 * replaced by it, keeping path and query; otherwise (and for other schemes) url is returned as
	 * it is.
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null
				|| !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		int end = url.indexOf("://") + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		return base + url.substring(end);
	}

	private synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return GalvoBexApplication.rewriteUrl(originalUrl);
				}
			}));
		}
		return requestQueue;
	}

	public void addToRequestQueue(Request<?> request) {
		getRequestQueue().add(request);
	}

	/** Runs directors on background threads (one per running director). */
	public Executor getExecutor() {
		return executor;
	}

	/** Posts to the main thread. */
	public MainThread getMainThread() {
		return mainThread;
	}

	/** The app's display metrics; screens may fill it in again from their window. */
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * Chat contacts keyed by lower-case chat user name; at first use it holds the contacts stored
	 * on the phone at the last login.
	 */
	public synchronized Map<String, ChatUser> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, ChatUser> contactList) {
		this.contactList = contactList;
	}

	public static void putNick(String chatUserName, User user) {
		synchronized (nicks) {
			nicks.put(chatUserName, user);
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Signs out of chat (callback may be null) and forgets the chat user, password and contacts.
	 */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			contactList = new HashMap<String, ChatUser>();
			userName = null;
			password = null;
		}
		EMChatManager.getInstance().logout(callback);
	}
}
