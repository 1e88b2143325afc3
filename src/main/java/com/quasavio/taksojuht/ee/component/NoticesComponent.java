package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.api.ApiCallback;
import com.quasavio.taksojuht.ee.api.types.NoticesList;
import com.quasavio.taksojuht.ee.models.Notice;

import java.util.List;

public interface NoticesComponent {

    List<Notice> getTaskNotices(Long taskId);

    void loadDriverNotices(ApiCallback<NoticesList> callback);

    void loadTaskNotices(Long taskId, ApiCallback<NoticesList> callback);

    void sendNoticeReceived(Notice notice);

    void dispose();
}
