package com.quasavio.taksojuht.ee.api.types;

import java.util.ArrayList;

public class EarningsStatsList extends ArrayList<Object> {
}
