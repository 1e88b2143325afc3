package com.quasavio.taksojuht.ee.api.types;

import com.quasavio.taksojuht.ee.models.Notice;

import java.util.ArrayList;

/**
 * Names a list of Notice as one class, adding no behaviour.
 */
public class NoticesList extends ArrayList<Notice> {
}
