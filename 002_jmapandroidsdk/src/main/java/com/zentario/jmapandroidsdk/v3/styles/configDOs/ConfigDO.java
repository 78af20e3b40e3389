/*
 * Top-level wrapper whose only content is the map styles section.
 */
package com.zentario.jmapandroidsdk.v3.styles.configDOs;

public class ConfigDO {

    public MapStylesDO mapStyles;
}
