package com.ellavia.util;

final class SessionHolder
{
    public static final Session instance = new Session((byte) 0);
}
