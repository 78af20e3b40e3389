package com.zentario.jmapandroidsdk.jcontroller;

import com.zentario.jmapandroidsdk.rendering_engine.MapLayer;

import java.util.HashMap;

/**
 * The layers of one map, by layer name.
 */
class LayerMap extends HashMap<String, MapLayer> {
}
