package com.zentario.jmapandroidsdk.main;

import java.util.Comparator;

/**
 * A {@link Buffer} that removes its elements in the order given by a comparator, smallest first.
 */
public class PriorityBuffer extends org.apache.commons.collections.buffer.PriorityBuffer implements Buffer {

    public PriorityBuffer(Comparator comparator) {
        super(comparator);
    }
}
