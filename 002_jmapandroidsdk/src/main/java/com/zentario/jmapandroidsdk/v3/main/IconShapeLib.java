/*
 * Keeps a per-instance map from icon name to IconShape. The first shape stored under a name wins.
 */
package com.zentario.jmapandroidsdk.v3.main;

import android.util.Log;

import com.zentario.jmapandroidsdk.v3.shapes.IconShape;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IconShapeLib {

    private static final String TAG = "SymbolsLib";

    private Map<String, IconShape> ICONS = new HashMap<String, IconShape>();

    public void setIcon(String name, IconShape iconShape) {
        // A later setIcon with an existing name is ignored, unless the stored value is null.
        if(getIcon(name)==null)
            ICONS.put(name,iconShape);
    }

    public IconShape getIcon(String name) {
        // Returns null for unknown names.
        return ICONS.get(name);
    }

    public void listIcons() {
        Set<String> strings = ICONS.keySet();
        for(String string : strings) {
            Log.i(TAG, string);
        }
    }

}
