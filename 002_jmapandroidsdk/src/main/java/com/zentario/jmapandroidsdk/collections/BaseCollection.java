/*
 * Common lookup contract for the model collections: all items, a count, and lookups by numeric id
 * or external id.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.BaseModel;

/**
 * Base interface for collection objects.
 */
public interface BaseCollection {
    BaseModel[] getAll();
    BaseModel[] getByExternalId(String externalId);
    int getCount();
    BaseModel getById(int id);
}
