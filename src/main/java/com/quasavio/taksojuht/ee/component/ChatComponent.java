package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.event.NotificationCenter;

import java.util.Map;

/**
 * The dispatch chat: loading the messages posts how many are unread.
 */
public class ChatComponent {

    public void loadMessages() {
        App.api().fetchMessages(response -> {
            if (response.isSuccessful() && response.body != null) {
                int unread = 0;
                for (Object message : response.body) {
                    if (Boolean.FALSE.equals(((Map<?, ?>) message).get("read"))) unread++;
                }
                NotificationCenter.get().postNotification(NotificationCenter.onUnreadMessagesCountChanged, unread);
            }
        });
    }
}
