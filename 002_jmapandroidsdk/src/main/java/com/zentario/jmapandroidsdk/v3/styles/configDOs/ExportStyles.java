package com.zentario.jmapandroidsdk.v3.styles.configDOs;

import com.google.gson.annotations.SerializedName;
import com.zentario.jmapandroidsdk.jcontroller.JController;

/**
 * Holds the export visibility for each layer, keyed by the layer names used in the JSON.
 */
public class ExportStyles {
    @SerializedName("Background")
    public String BackgroundLayer;

    @SerializedName("Parking-Lots")
    public String ParkingLots;

    @SerializedName("Mall-Boundary")
    public String MallBoundary;

    @SerializedName("Streets-SmallAlleys")
    public String StreetsSmallAlleys;

    @SerializedName("Streets-Minor")
    public String StreetsMinor;

    @SerializedName("Streets-Major")
    public String StreetsMajor;

    @SerializedName("Obstacles")
    public String Obstacles;

    @SerializedName("Units")
    public String Units;

    @SerializedName("Elevators")
    public String Elevators;

    @SerializedName("Escalators")
    public String Escalators;

    /**
     * A value of "hide", in any case, turns off that layer on the controller. Other values leave
     * the layer as it is, and nothing here turns a layer back on. A null argument does nothing.
     */
    public static void setVisibility(ExportStyles exportStylesDO, JController jController) {

        if (exportStylesDO == null) return;

        if (exportStylesDO.BackgroundLayer.equalsIgnoreCase("hide")) {
            jController.setActiveBackground(false);
        }

        if (exportStylesDO.ParkingLots.equalsIgnoreCase("hide")) {
            jController.setActiveParkingLots(false);
        }

        if (exportStylesDO.MallBoundary.equalsIgnoreCase("hide")) {
            jController.setActiveMallBoundary(false);
        }

        if (exportStylesDO.StreetsSmallAlleys.equalsIgnoreCase("hide")) {
            jController.setActiveStreetsSmallAlleys(false);
        }

        if (exportStylesDO.StreetsMinor.equalsIgnoreCase("hide")) {
            jController.setActiveStreetsMinor(false);
        }

        if (exportStylesDO.StreetsMajor.equalsIgnoreCase("hide")) {
            jController.setActiveStreetsMajor(false);
        }

        if (exportStylesDO.Obstacles.equalsIgnoreCase("hide")) {
            jController.setActiveObstacles(false);
        }

        if (exportStylesDO.Units.equalsIgnoreCase("hide")) {
            jController.setActiveUnits(false);
        }

        if (exportStylesDO.Elevators.equalsIgnoreCase("hide")) {
            jController.setActiveElevators(false);
        }

        if (exportStylesDO.Escalators.equalsIgnoreCase("hide")) {
            jController.setActiveEscalators(false);
        }
    }
}
