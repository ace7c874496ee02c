package com.baidu.android.pushservice;

// Stands in for Baidu push's PushConstants: the login type startWork is given.
public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
