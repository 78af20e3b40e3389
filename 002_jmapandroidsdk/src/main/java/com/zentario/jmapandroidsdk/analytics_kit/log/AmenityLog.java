package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

/**
 * Until the setters run, id stays 0 and type and tapped stay null.
 */
public class AmenityLog {
    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("tapped")
    private TappedLog tapped;

    /**
     * Get id of the amenity that was interacted with
     *
     * @return Id of the amenity
     */
    public int getId() {
        return this.id;
    }

    /**
     * Set id of the amenity to log
     *
     * @param id Id of the amenity
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get tapped object that keeps track of the number of times the user has clicked on the amenity
     *
     * @return TappedLog object
     */
    public TappedLog getTapped() {
        return this.tapped;
    }

    /**
     * Set tapped object to log
     *
     * @param tapped TappedLog object keeping track of the amount of times the user has clicked on
     *               the amenity with the Id
     */
    public void setTapped(TappedLog tapped) {
        // Stores the given reference as is, replacing any earlier tapped object; null is accepted.
        this.tapped = tapped;
    }

    /**
     * Get type of the amenity
     *
     * @return Type of amenity stored as string
     */
    public String getType() {
        return this.type;
    }

    /**
     * Set type of amenity to log
     *
     * @param type of amenity
     */
    public void setType(String type) {
        this.type = type;
    }
}
