/*
 * Stand-in for the Gson that the app imports under com.amazonaws.com.google.gson (once shipped
 * repackaged inside the AWS Android SDK, which no registry serves here). It hands each call on
 * to com.google.code.gson:gson and holds only the members the app calls.
 */
package com.amazonaws.com.google.gson;

import java.lang.reflect.Type;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
