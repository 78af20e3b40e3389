/*
 * Holds a building's name, bounds, venue id and floors, and picks its default floor either by
 * stored id or, when there is no id, as the first floor.
 */
package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.collections.FloorCollection;

/**
 * A Building contains a FloorCollection.
 */
public class Building extends BaseModel {
    private String name;
    private Coordinates coordinates;
    private Integer defaultFloorId;
    private FloorCollection floors;
    private String venueId;

    //<editor-fold desc="Getters">
    public String getName() {
        return name;
    }

    public Coordinates getBuildingCoordinates() {
        return coordinates;
    }

    public FloorCollection getFloors() {
        return floors;
    }

    public String getVenueId() {
        return venueId;
    }
    //</editor-fold>

    public void loadFloors(Building b) {
        if(b == null) {
            return;
        }

        // Copies the default floor id and the floors from another building. The floors of b must
        // be non-null, because sanitizeLevelSequence is called on them right away.
        defaultFloorId = b.defaultFloorId;
        floors = b.floors;

        floors.sanitizeLevelSequence();
    }

    @Override
    public String toString() {
        String out = "";

        out += "Floor\n";
        out += "=====\n";
        out += "name = " + getName() + "\n";
        out += "building coordinates = " + getBuildingCoordinates() + "\n";
        out += "floor count = " + (getFloors() != null ? getFloors().getCount() : "0") + "\n";

        return out;
    }

    public Floor getDefaultFloor() {
        // With no stored id the first floor is returned, so floors must then hold at least one
        // floor. With an id, ids are compared by value, and null comes back when no floor matches
        // or floors is null.
        if (this.defaultFloorId == null && this.floors != null) {
            return this.floors.getAll()[0];
        } else {
            if (this.floors != null) {
                for (Floor floor : this.floors.getAll()) {
                    if (floor.getId() == this.defaultFloorId) {
                        return floor;
                    }
                }
            }

            return null;
        }
    }
}
