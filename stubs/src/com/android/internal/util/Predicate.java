package com.android.internal.util;

// Host stand-in for the hidden platform interface that Fresco 1.3.0 calls; SDK 35 no longer has it.
public interface Predicate<T> {
    boolean apply(T t);
}
