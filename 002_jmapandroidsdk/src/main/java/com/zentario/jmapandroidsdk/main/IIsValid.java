package com.zentario.jmapandroidsdk.main;

/**
 * A model that can tell whether its required fields are present.
 */
public interface IIsValid {
    boolean isValid();
}
