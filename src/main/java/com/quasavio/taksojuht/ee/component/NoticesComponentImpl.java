/*
 * Keeps an in-memory list of notices pushed over the socket, posts each one through
 * NotificationCenter and asks the UI component to show it. It also passes notice loading and
 * receipt reporting on to the API. getInstance lazily creates a single instance and subscribes it
 * to socket events. dispose unsubscribes it and clears the static reference, so the next
 * getInstance builds a fresh instance with an empty list. Task lookups filter the stored list and
 * do not call the server.
 */
package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.api.ApiCallback;
import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.api.types.NoticesList;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.Notice;
import com.quasavio.taksojuht.ee.socket.SocketEvents;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class NoticesComponentImpl implements SocketEvents.Listener, NoticesComponent {

    private static final String LOG_TAG = "NoticesComponent";

    private static NoticesComponent sInstance;

    /**
     * Grows with every socket notice and nothing here removes entries; the list is discarded only
     * when dispose drops the instance.
     */
    private final List<Notice> notices;

    private final ApiModule api;

    public static NoticesComponent getInstance() {
        if (sInstance == null) {
            sInstance = new NoticesComponentImpl(App.api());
            // The cast picks the SocketEvents.Listener view, because sInstance is declared as
            // NoticesComponent.
            SocketEvents.subscribe((SocketEvents.Listener) sInstance);
        }
        return sInstance;
    }

    private NoticesComponentImpl(ApiModule api) {
        L.d(LOG_TAG, "constructor");

        this.notices = new ArrayList<>();
        this.api = api;
    }

    /**
     * Task messages and incoming notices are handled the same way: stored, posted as
     * onNoticeReceived, then shown.
     */
    @Override
    public void onTaskMessage(Notice notice) {
        L.d(LOG_TAG, "onTaskMessage: args = %s", notice);
        notices.add(notice);
        notifyListeners(notice);

        App.uiComponent().showNotice(notice);
    }

    @Override
    public void onIncomingNotice(Notice notice) {
        L.d(LOG_TAG, "onIncomingNotice: args = %s", notice);
        notices.add(notice);
        notifyListeners(notice);

        App.uiComponent().showNotice(notice);
    }

    private void notifyListeners(Notice notice) {
        L.d(LOG_TAG, "notifyListeners");
        NotificationCenter.get().postNotification(NotificationCenter.onNoticeReceived, notice);
    }

    @Override
    public List<Notice> getTaskNotices(Long taskId) {
        L.d(LOG_TAG, "getTaskNotices: taskId = %s", taskId);
        final List<Notice> notices = new ArrayList<>();

        // notices without a task apply to every task
        for (Notice notice : this.notices) {
            // Objects.equals lets a null taskId match only task-less notices; with stored taskIds
            // null, 5 and 7, a request for 5 returns the null and 5 notices.
            if (notice.taskId == null || Objects.equals(taskId, notice.taskId)) {
                notices.add(notice);
            }
        }

        return notices;
    }

    @Override
    public void loadDriverNotices(ApiCallback<NoticesList> callback) {
        L.d(LOG_TAG, "loadDriverNotices");
        // The result goes straight to the callback and is not added to the stored list.
        App.api().fetchDriverNotices(callback);
    }

    @Override
    public void loadTaskNotices(Long taskId,ApiCallback<NoticesList> callback) {
        L.d(LOG_TAG, "loadTaskNotices");
        App.api().fetchTaskDriverNotices(taskId,callback);
    }

    @Override
    public void sendNoticeReceived(Notice notice) {
        L.d(LOG_TAG, "sendNoticeReceived: " + notice);
        // Needs a current user, because getUser().id is read; the empty callback discards the
        // response.
        api.sendNoticeReceived(notice.id, App.cabComponent().getUser().id, notice.source, apiResponse -> {
        });
    }

    @Override
    public void dispose() {
        L.d(LOG_TAG, "dispose");

        SocketEvents.unSubscribe(this);

        // Clearing the reference after unsubscribing lets getInstance create and subscribe a new
        // instance.
        sInstance = null;
    }

}
