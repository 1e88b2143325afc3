/*
 * Login request body whose field names, including app_id, match its JSON keys. The constructor
 * takes only the credentials. It fixes namespace to driver and app_id to the application's package
 * name.
 */
package com.quasavio.taksojuht.ee.api.models;

public class LoginRequest {
    private String username;
    private String password;
    private String namespace;
    private String app_id;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
        this.namespace = "driver";
        this.app_id = "com.quasavio.taksojuht.ee";
    }

    @Override
    public String toString() {
        return "LoginRequest{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", namespace='" + namespace + '\'' +
                ", app_id='" + app_id + '\'' +
                '}';
    }
}
