package com.quasavio.taksojuht.ee.di;

public interface Provider<T> {
    T get();
}
