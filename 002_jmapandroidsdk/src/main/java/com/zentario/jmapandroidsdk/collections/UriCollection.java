/*
 * Holds an array of URI records and filters it by linear scan on id, external id, MIME type or
 * resource type, with string fields compared ignoring case.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Uri;

import java.util.ArrayList;

public class UriCollection implements BaseCollection{
    /**
     * The constructor's array, returned as is by getAll, so callers share it with the collection.
     */
    private Uri[] items;

    public UriCollection(Uri[] uris){
        items = uris;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Uri[] getAll() {
        return items;
    }

    @Override
    public Uri[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new Uri[0];

        ArrayList<Uri> uris = new ArrayList<>();

        for(Uri uri : items){
            if(uri.getExternalId() != null && uri.getExternalId().equalsIgnoreCase(targetId)){
                uris.add(uri);
            }
        }

        return uris.toArray(new Uri[uris.size()]);
    }

    @Override
    public Uri getById(int id) {
        for(Uri uri : items){
            if(uri.getId() == id){
                return uri;
            }
        }

        return null;
    }

    /**
     * Calls equalsIgnoreCase on each URI's own MIME type, so a null argument matches nothing and
     * yields an empty array.
     */
    public Uri[] getByMimeType(String mimeType){
        ArrayList<Uri> uris = new ArrayList<>();

        for(Uri uri : items){
            if(uri.getMimeType().equalsIgnoreCase(mimeType)){
                uris.add(uri);
            }
        }

        return uris.toArray(new Uri[uris.size()]);
    }

    public Uri[] getByResourceType(String resourceType){
        ArrayList<Uri> uris = new ArrayList<>();

        for(Uri uri : items){
            if(uri.getResourceType().equalsIgnoreCase(resourceType)){
                uris.add(uri);
            }
        }

        return uris.toArray(new Uri[uris.size()]);
    }
}
