package com.google.android.libraries.navigation.internal.acl;

/**
 * Public form of the weekday converter.
 */
public final class b extends a {


}
