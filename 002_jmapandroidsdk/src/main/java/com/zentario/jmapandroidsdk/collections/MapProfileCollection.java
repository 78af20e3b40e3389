/*
 * Holds an array of map profiles and finds entries in it by linear scan on id, external id or
 * name, comparing strings without regard to case.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.MapProfile;

import java.util.ArrayList;

public class MapProfileCollection implements BaseCollection {

    private MapProfile[] items;

    public MapProfileCollection(MapProfile[] mapProfiles) {
        items = mapProfiles;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public MapProfile[] getAll() {
        return items;
    }

    @Override
    public MapProfile[] getByExternalId(String targetId) {
        if (targetId == null || targetId.isEmpty()) return new MapProfile[0];

        ArrayList<MapProfile> mapProfiles = new ArrayList<>();
        for (MapProfile profile : items) {
            if (profile.getExternalId() != null
                    && profile.getExternalId().equalsIgnoreCase(targetId)) {
                mapProfiles.add(profile);
            }
        }

        return mapProfiles.toArray(new MapProfile[mapProfiles.size()]);
    }

    @Override
    public MapProfile getById(int id) {
        for (MapProfile profile : items) {
            if (profile.getId() == id) {
                return profile;
            }
        }

        return null;
    }

    /**
     * Unlike the external id lookup this returns a single profile, the first whose name matches
     * ignoring case, and null for a null or empty name or when nothing matches.
     */
    public MapProfile getByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        for (MapProfile profile : items) {
            if (profile.getName() != null
                    && profile.getName().equalsIgnoreCase(name)) {
                return profile;
            }
        }

        return null;
    }

}
