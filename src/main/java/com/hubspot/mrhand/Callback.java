/*
 * Generic success and failure hooks that take any number of arguments of one inferred type.
 */
package com.hubspot.mrhand;

public interface Callback {
    public <T> void onSuccess(T... args);
    public <T> void onFailure(T... args);
}
