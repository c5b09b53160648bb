/*
 * Stand-in for the hidden framework interface com.android.internal.util.Predicate, which older
 * Android versions shipped and Android 15 (the SDK Robolectric runs here) no longer has. Fresco
 * 1.3.0's image pipeline was built against it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
