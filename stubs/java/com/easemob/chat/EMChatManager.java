/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.chat.EMChatManager.
 * The chat server cannot be had, so this is a small working replacement kept in memory (one
 * process is the whole server): accounts, one logged-in user, and text conversations.
 *
 * API:
 * - createAccountOnServer(user, pwd) throws EaseMobException: -1025 for an illegal name (empty, or
 *   other than letters, digits, '_', '-', '.') or an empty password, -1015 when the name is taken.
 * - login(user, pwd, EMCallBack): on a background thread; onError(-1005, ...) for an unknown name or
 *   a wrong password, else the user is logged in, onSuccess(), then every EMConnectionListener's
 *   onConnected(). logout(EMCallBack) (callback may be null) logs out at once, onSuccess() later on
 *   a background thread. getCurrentUser() is null when logged out (EMChat.isLoggedIn()).
 * - addConnectionListener(listener) / removeConnectionListener(listener) (null or unknown: nothing).
 * - Chat with a user: EMMessage msg = EMMessage.createTxtSendMessage(text, user);
 *   sendMessage(msg, EMCallBack) stores it (sender = the logged-in user) in the sender's
 *   conversation with user and in user's conversation with the sender, then onSuccess() on a
 *   background thread (onError(-1, ...) when nobody is logged in);
 *   getConversation(user).getAllMessages() lists both sides' messages, oldest first
 *   (EMMessage.getFrom(), getTo(), getText()).
 * - loadAllConversations(): nothing to load, everything is in memory.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    /** owner -> other user -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void loadAllConversations() {
    }

    public synchronized void createAccountOnServer(String user, String pwd) throws EaseMobException {
        if (user == null || !user.matches("[A-Za-z0-9_.-]+") || pwd == null || pwd.isEmpty()) {
            throw new EaseMobException(-1025, "illegal user name or password");
        }
        if (accounts.containsKey(user)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        accounts.put(user, pwd);
    }

    public void login(final String user, final String pwd, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EMConnectionListener> listeners;
                synchronized (EMChatManager.this) {
                    String known = user == null ? null : accounts.get(user);
                    if (known == null || !known.equals(pwd)) {
                        callBack.onError(-1005, "invalid user name or password");
                        return;
                    }
                    currentUser = user;
                    listeners = new ArrayList<EMConnectionListener>(connectionListeners);
                }
                callBack.onSuccess();
                for (EMConnectionListener listener : listeners) {
                    listener.onConnected();
                }
            }
        }).start();
    }

    public void logout(EMCallBack callBack) {
        currentUser = null;
        callLater(callBack, 0, null);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** The logged-in user's conversation with user (empty when they have not written yet). */
    public synchronized EMConversation getConversation(String user) {
        return conversation(currentUser, user);
    }

    public void sendMessage(EMMessage message, EMCallBack callBack) {
        String from = currentUser;
        if (from == null) {
            callLater(callBack, -1, "not logged in");
            return;
        }
        synchronized (this) {
            message.from = from;
            conversation(from, message.getTo()).add(message);
            if (!from.equals(message.getTo())) {
                conversation(message.getTo(), from).add(message);
            }
        }
        callLater(callBack, 0, null);
    }

    private EMConversation conversation(String owner, String user) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new HashMap<String, EMConversation>();
            conversations.put(owner, own);
        }
        EMConversation conversation = own.get(user);
        if (conversation == null) {
            conversation = new EMConversation(user);
            own.put(user, conversation);
        }
        return conversation;
    }

    /** Calls onSuccess (code 0) or onError on a background thread, as the SDK does. */
    private static void callLater(final EMCallBack callBack, final int code, final String message) {
        if (callBack == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, message);
                }
            }
        }).start();
    }
}
