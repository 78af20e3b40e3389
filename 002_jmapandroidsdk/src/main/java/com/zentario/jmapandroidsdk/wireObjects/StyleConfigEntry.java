/*
 * Turns string style values into a Style through getRenderStyle. It picks the paint mode from
 * which of fill and stroke are set, then applies colour, opacity and stroke width to the matching
 * paints. Each parse step has its own catch, so one bad value is logged and skipped while the
 * others still apply.
 */
package com.zentario.jmapandroidsdk.wireObjects;

import android.graphics.Color;
import android.graphics.Paint;

import com.zentario.jmapandroidsdk.v3.styles.Style;

public class StyleConfigEntry {
    public String layerName;
    public String fill;
    public String stroke;
    public String opacity;
    public String strokeWidth;

    public Style getRenderStyle(){
        Style s = null;

        // Both set gives FILL_AND_STROKE, and only the paints in use get anti-aliasing.
        if(fill != null && stroke != null){
            s = new Style(layerName, Paint.Style.FILL_AND_STROKE);
            s.paintFill.setAntiAlias(true);
            s.paintStroke.setAntiAlias(true);
        }else if(fill != null){
            s = new Style(layerName, Paint.Style.FILL);
            s.paintFill.setAntiAlias(true);
        }else if(stroke != null){
            s = new Style(layerName, Paint.Style.STROKE);
            s.paintStroke.setAntiAlias(true);
        }

        // With neither fill nor stroke there is nothing to draw, so callers get null.
        if(s == null)
            return null;

        s.name = layerName;
        try {
            if (fill != null) {
                int i;
                i = Color.parseColor(fill);
                s.paintFill.setColor(i);
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        try {
            if (fill != null && opacity != null) {
                float alpha = Float.parseFloat(opacity);
                // Opacity is a fraction scaled to the 0 to 255 alpha range, so 0.5 gives 127 after
                // truncation.
                s.paintFill.setAlpha((int)(alpha*255));
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        try {
            if(stroke != null) {
                int i;
                i = Color.parseColor(stroke);
                s.paintStroke.setColor(i);
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        try {
            if (stroke != null && opacity != null) {
                float alpha = Float.parseFloat(opacity);
                s.paintStroke.setAlpha((int)(alpha*255));
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        try {
            if (stroke != null && strokeWidth != null) {
                // Strips a px suffix so "2px" parses as 2.0, and this rewrites the field itself.
                strokeWidth = strokeWidth.replace("px", "");
                float strokeW = Float.parseFloat(strokeWidth);
                s.paintStroke.setStrokeWidth(strokeW);
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        return s;
    }
}
