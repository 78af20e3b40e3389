/*
 * Carries per-layer visibility strings from the export styles section and applies them as switches
 * on the controller. Gson keys match the layer names. Where ConfigStyleDO hides a layer on display
 * "none", this class hides on the value "hide". Both paths only ever switch layers off.
 */
package com.zentario.jmapandroidsdk.v3.styles.configDOs;

import com.google.gson.annotations.SerializedName;
import com.zentario.jmapandroidsdk.jcontroller.JController;

public class ExportStyles {
    /**
     * These keys match names in ConfigStyleDO's switch, so the same layer can be hidden from
     * either section.
     */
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
     * the layer as it is, and nothing here turns a layer back on. A null argument or a layer left
     * out does nothing.
     */
    public static void setVisibility(ExportStyles exportStylesDO, JController jController) {

        if (exportStylesDO == null) return;

        // The literal is the receiver, so a null field compares false instead of throwing.
        if ("hide".equalsIgnoreCase(exportStylesDO.BackgroundLayer)) {
            jController.setActiveBackground(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.ParkingLots)) {
            jController.setActiveParkingLots(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.MallBoundary)) {
            jController.setActiveMallBoundary(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.StreetsSmallAlleys)) {
            jController.setActiveStreetsSmallAlleys(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.StreetsMinor)) {
            jController.setActiveStreetsMinor(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.StreetsMajor)) {
            jController.setActiveStreetsMajor(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.Obstacles)) {
            jController.setActiveObstacles(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.Units)) {
            jController.setActiveUnits(false);
        }

        // This class has no field for Restrooms, Stairs or Interior-ParkingLots, which
        // ConfigStyleDO can switch off.
        if ("hide".equalsIgnoreCase(exportStylesDO.Elevators)) {
            jController.setActiveElevators(false);
        }

        if ("hide".equalsIgnoreCase(exportStylesDO.Escalators)) {
            jController.setActiveEscalators(false);
        }
    }
}
