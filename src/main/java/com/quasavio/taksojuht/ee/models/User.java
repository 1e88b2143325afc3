/*
 * An immutable user record that may hold a car; toString nests the Car text, so only the car's id,
 * number and mark are shown.
 */
package com.quasavio.taksojuht.ee.models;

public class User {

    public final Long id;
    public final String name;
    public final String username;
    public final Car car;

    public User(Long id, String name, String username, Car car) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.car = car;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", name='" + name + "', username='" + username + "', car=" + car + '}';
    }
}
