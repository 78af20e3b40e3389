package com.zentario.jmapandroidsdk.main;

import java.util.Collection;

/**
 * A collection designed for holding elements prior to processing. The head of this
 * buffer is an element that will be removed first.
 */
public interface Buffer extends Collection {

    /**
     * Retrieves, but does not remove, the head of this buffer.
     *
     * @return The head of this buffer.
     */
    Object get();

    /**
     * Retrieves and removes the head of this buffer.
     *
     * @return The head of this buffer.
     */
    Object remove();

}
