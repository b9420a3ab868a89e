/*
 * Integer platform type identifiers: negative for guest, distinct codes for three sign-in
 * providers.
 */
package com.norlero.eu.sdk;

public class Const {
    public static final int PLATFORM_TYPE_ID_GUEST = -1;
    public static final int PLATFORM_TYPE_ID_GOOGLE = 10;
    public static final int PLATFORM_TYPE_ID_APPLE = 11;
    public static final int PLATFORM_TYPE_ID_FACEBOOK = 12;

}
