/*
 * Groups the per-layer style entries with the export visibility settings.
 */
package com.zentario.jmapandroidsdk.v3.styles.configDOs;

public class MapStylesDO {

    public ConfigStyleDO[] mapLayers;

    public ExportStyles exportStyles;
}
