/*
 * Holds a venue's name, customer id, map id and coordinates, and judges whether a venue is valid
 * by adding its own checks to the base model's check. isValid needs the base check to pass, plus a
 * name, a map id and valid coordinates; it never checks customerId. toString prints only the map
 * id and coordinates.
 */
package com.zentario.jmapandroidsdk.components;

import com.zentario.jmapandroidsdk.main.IIsValid;

public class BasicVenue extends BaseModel implements IIsValid{
	private String name;
	private Integer customerId;
	private Integer mapId;
	private Coordinates coordinates;

	//========================================================================
	// Getter Methods
	//========================================================================
	public int getCustomerId() {
		return customerId;
	}

	public String getName() {
		return name;
	}

	public int getMapId() {
		return mapId;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	//========================================================================
	// Validation Methods
	//========================================================================
	@Override
	public boolean isValid() {
		// The base check runs first, so a base failure returns before any field here is looked at.
		if (!super.isValid()) return false;

		if ( name == null ) return false;
		if ( mapId == null ) return false;
		// A coordinates object that is present but fails its own isValid still fails the venue.
		if ( coordinates == null || !coordinates.isValid() ) return false;

		return true;
	}

	//========================================================================
	// ToString
	//========================================================================
	@Override
	public String toString() {
		String venueString = "";
		venueString += "ActiveVenue\n";
		venueString += "========\n";
		venueString += "map id = " + getMapId() + "\n";
		venueString += "coordinates = " + getCoordinates() + "\n";

		return venueString;
	}
}
