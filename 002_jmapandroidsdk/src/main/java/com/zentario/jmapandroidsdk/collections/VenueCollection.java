/*
 * Holds an array of venues and finds entries by id, external id or name using linear scans, with
 * getAll supplying an empty array when built from null so counts and lookups then return zero,
 * null or empty.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Venue;

import java.util.ArrayList;

public class VenueCollection implements BaseCollection {

    private Venue[] items;

    public VenueCollection(Venue[] venues){
        this.items = venues;
    }

    @Override
    public int getCount() {
        return getAll().length;
    }

    @Override
    public Venue[] getAll() {
        if(items != null){
            return items;
        }

        return new Venue[0];
    }

    @Override
    public Venue[] getByExternalId(String targetId) {
        if(targetId == null || targetId.isEmpty()) return new Venue[0];

        ArrayList<Venue> venues = new ArrayList<>();

        for(Venue venue : getAll()){
            if(venue.getExternalId() != null && venue.getExternalId().equalsIgnoreCase(targetId)){
                venues.add(venue);
            }
        }

        return venues.toArray(new Venue[venues.size()]);
    }

    @Override
    public Venue getById(int id) {
        for(Venue venue : getAll()){
            if(venue.getId() == id){
                return venue;
            }
        }

        return null;
    }

    /**
     * Returns every venue whose name matches ignoring case, not only the first; a null or empty
     * name gives an empty array.
     */
    public Venue[] getByName(String name){
        if(name == null || name.isEmpty()) return new Venue[0];

        ArrayList<Venue> venues = new ArrayList<>();

        for(Venue venue : getAll()){
            if(venue.getName() != null && venue.getName().equalsIgnoreCase(name)){
                venues.add(venue);
            }
        }

        return venues.toArray(new Venue[venues.size()]);
    }

}
