package com.quasavio.taksojuht.ee.api.types;

import java.util.ArrayList;

/**
 * Names a list of Object; callers cast each element themselves.
 */
public class ChatMessagesList extends ArrayList<Object> {
}
