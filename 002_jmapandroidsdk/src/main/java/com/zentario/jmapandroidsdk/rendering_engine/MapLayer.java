package com.zentario.jmapandroidsdk.rendering_engine;

import android.view.View;

import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.drawables.JWayfindDrawable;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;

import java.util.HashSet;

/**
 * A simple MapLayer object used to group any objects.
 * </p>
 * Map Layers generally corresponds to a layer of a map.
 * For ex: Icons, Shapes, etc...
 */
public class MapLayer {

    /**
     * These names identify the standard layers. The values are matched as exact strings, so
     * renaming a value changes which layer a name refers to.
     */
    public static final String Layer_Obstacles = "Obstacles";
    public static final String Layer_Escalators = "Escalators";
    public static final String Layer_Elevators = "Elevators";
    public static final String Layer_Stairs = "Stairs";
    public static final String Layer_Units = "Units";
    public static final String Layer_Parking_Lots = "Parking-Lots";
    public static final String Layer_Interior_Parking_Lots = "Interior-ParkingLots";
    public static final String Layer_Streets_Major = "Streets-Major";
    public static final String Layer_Streets_Minor = "Streets-Minor";
    public static final String Layer_Streets_SmallAlleys = "Streets-SmallAlleys";
    public static final String Layer_Mall_Boundary = "Mall-Boundary";
    public static final String Layer_Background = "Background";
    public static final String Layer_Restrooms = "Restrooms";
    public static final String Layer_Corridor = "Corridor-Indoor";
    public static final String Layer_Kiosks = "Kiosks";
    public static final String Layer_CustomArtLayer1 = "CustomArtLayer-1";
    public static final String Layer_CustomArtLayer2 = "CustomArtLayer-2";
    public static final String Layer_CustomArtLayer3 = "CustomArtLayer-3";
    public static final String Layer_CustomArtLayer4 = "CustomArtLayer-4";
    public static final String Layer_CustomArtLayer5 = "CustomArtLayer-5";
    public static final String Layer_CustomArtLayer6 = "CustomArtLayer-6";
    public static final String Layer_Amenity_Icons = "Amenities";
    public static final String Layer_Path_Type_Icons = "Path-Types";
    public static final String Layer_Text_Map_Labels = "Text-Map-Labels";
    public static final String Layer_Image_Map_Labels = "Image-Map-Labels";
    public static final String Layer_Text_Unit_Labels = "Text-Unit-Labels";
    public static final String Layer_LBox = "LBox";
    public static final String Layer_Wayfind = "Wayfind-Layer";
    public static final String Layer_External_Wayfind = "External-Wayfind-Layer";
    public static final String Layer_Intermediate_Wayfind = "Intermediate-Wayfind-Layer";
    public static final String Layer_Image_Unit_Labels = "Image-Unit-Labels";
    public static final String Layer_Components = "Components";
    public static final String Layer_Moving_Objects = "Moving-Objects";
    public static final String Layer_Annotations = "Annotations";

    /**
     * Set once in the constructor and never changed, so the name can serve as a stable key.
     */
    private String layerName;
    private boolean visible;
    private boolean interactive;
    private int zIndex;

    /**
     * Each kind of component has its own set. Every add, remove, clear and read locks on that set
     * itself, so different kinds never block each other. HashSet also ignores a component that is
     * added twice.
     */
    private final HashSet<JIconDrawable> iconDrawables;
    private final HashSet<JBitmapDrawable> bitmapDrawables;
    private final HashSet<JShapeDrawable> shapeDrawables;
    private final HashSet<JTextDrawable> textDrawables;
    private final HashSet<JWayfindDrawable> wayfindDrawables;
    private final HashSet<View> views;
    private final HashSet<JDrawable> customDrawables;
    private final HashSet<MovingObject> movingObjects;

    /**
     * Creates a MapLayer object.
     *
     * @param layerName of MapLayer to be created.
     */
    public MapLayer(String layerName) {
        this.layerName = layerName;
        iconDrawables = new HashSet<>();
        bitmapDrawables = new HashSet<>();
        shapeDrawables = new HashSet<>();
        textDrawables = new HashSet<>();
        wayfindDrawables = new HashSet<>();
        views = new HashSet<>();
        movingObjects = new HashSet<>();
        customDrawables = new HashSet<>();

        // New layers start at zIndex 0, visible, and not interactive until setInteractive(true) is
        // called.
        zIndex = 0;
        visible = true;
        interactive = false;
    }

    /**
     * Adds an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable} to the MapLayer.
     *
     * @param drawable object to be added to MapLayer.
     */
    private void addIconDrawable(JIconDrawable drawable) {
        synchronized (iconDrawables) {
            iconDrawables.add(drawable);
        }
    }

    /**
     * Adds an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable} to the MapLayer.
     *
     * @param drawable object to be added to MapLayer.
     */
    private void addBitmapDrawable(JBitmapDrawable drawable) {
        synchronized (bitmapDrawables) {
            bitmapDrawables.add(drawable);
        }
    }

    /**
     * Adds an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable} to the MapLayer.
     *
     * @param drawable object to be added to MapLayer.
     */
    private void addShapeDrawable(JShapeDrawable drawable) {
        synchronized (shapeDrawables) {
            shapeDrawables.add(drawable);
        }
    }

    /**
     * Adds an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable} to the MapLayer.
     *
     * @param drawable object to be added to MapLayer.
     */
    private void addTextDrawable(JTextDrawable drawable) {
        synchronized (textDrawables) {
            textDrawables.add(drawable);
        }
    }

    /**
     * Adds an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JWayfindDrawable} to the MapLayer.
     *
     * @param drawable object to be added to MapLayer.
     */
    private void addWayfindDrawable(JWayfindDrawable drawable) {
        synchronized (wayfindDrawables) {
            wayfindDrawables.add(drawable);
        }
    }

    /**
     * Adds a {@link MovingObject} to the MapLayer.
     *
     * @param object MovingObject object to be added to MapLayer.
     */
    private void addMovingObject(MovingObject object) {
        synchronized (movingObjects) {
            movingObjects.add(object);
        }
    }

    /**
     * Adds a {@link View} to the MapLayer.
     *
     * @param view View object to be added to MapLayer.
     */
    private void addView(View view) {
        synchronized (views) {
            views.add(view);
        }
    }

    /**
     * Adds a {@link JDrawable} to the MapLayer.
     *
     * @param drawable JDrawable object to be added to MapLayer.
     */
    private void addCustomDrawable(JDrawable drawable) {
        synchronized (customDrawables) {
            customDrawables.add(drawable);
        }
    }

    /**
     * Adds a drawable {@link Object} to the MapLayer.
     * This command detects the object type and will run the respective add methods as necessary.
     *
     * @param component an Object to be added to the MapLayer.
     */
    public void addComponent(Object component) {
        // The first matching instanceof wins. An object that matches several types is stored only
        // in the first matching set, and JDrawable is checked last so it catches anything not
        // matched above. Any other type is dropped without notice, but a redraw is still
        // requested.
        if (component instanceof JShapeDrawable) {
            addShapeDrawable((JShapeDrawable) component);
        } else if (component instanceof JIconDrawable) {
            addIconDrawable((JIconDrawable) component);
        } else if (component instanceof JTextDrawable) {
            addTextDrawable((JTextDrawable) component);
        } else if (component instanceof JBitmapDrawable) {
            addBitmapDrawable((JBitmapDrawable) component);
        } else if (component instanceof JWayfindDrawable) {
            addWayfindDrawable((JWayfindDrawable) component);
        } else if (component instanceof MovingObject) {
            addMovingObject((MovingObject) component);
        } else if (component instanceof View) {
            addView((View) component);
        } else if (component instanceof JDrawable) {
            addCustomDrawable((JDrawable) component);
        }
        // A redraw is requested even when nothing was added, for example for a duplicate or an
        // unsupported type.
        JController.addBufferToRedraw();
    }

    /**
     * Removes an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JIconDrawable} from the MapLayer.
     *
     * @param drawable object to be removed from the MapLayer.
     */
    private void removeIconDrawable(JIconDrawable drawable) {
        synchronized (iconDrawables) {
            iconDrawables.remove(drawable);
        }
    }

    /**
     * Removes an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JBitmapDrawable} from the MapLayer.
     *
     * @param drawable object to be removed from the MapLayer.
     */
    private void removeBitmapDrawable(JBitmapDrawable drawable) {
        synchronized (bitmapDrawables) {
            bitmapDrawables.remove(drawable);
        }
    }

    /**
     * Removes an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JShapeDrawable} from the MapLayer.
     *
     * @param drawable object to be removed from the MapLayer.
     */
    private void removeShapeDrawable(JShapeDrawable drawable) {
        synchronized (shapeDrawables) {
            shapeDrawables.remove(drawable);
        }
    }

    /**
     * Removes an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JTextDrawable} from the MapLayer.
     *
     * @param drawable object to be removed from the MapLayer.
     */
    private void removeTextDrawable(JTextDrawable drawable) {
        synchronized (textDrawables) {
            textDrawables.remove(drawable);
        }
    }

    /**
     * Removes an {@link com.zentario.jmapandroidsdk.rendering_engine.drawables.JWayfindDrawable} from the MapLayer.
     *
     * @param drawable object to be removed from the MapLayer.
     */
    private void removeWayfindDrawable(JWayfindDrawable drawable) {
        synchronized (wayfindDrawables) {
            wayfindDrawables.remove(drawable);
        }
    }

    /**
     * Removes a {@link MovingObject} from the MapLayer.
     *
     * @param object MovingObject object to be removed from the MapLayer.
     */
    private void removeMovingObject(MovingObject object) {
        synchronized (movingObjects) {
            movingObjects.remove(object);
        }
    }

    /**
     * Removes a {@link View} from the MapLayer.
     *
     * @param view View object to be removed from the MapLayer.
     */
    private void removeView(View view) {
        synchronized (views) {
            views.remove(view);
        }
    }

    /**
     * Removes a {@link JDrawable} from the MapLayer.
     *
     * @param drawable JDrawable object to be removed from the MapLayer.
     */
    private void removeCustomDrawable(JDrawable drawable) {
        synchronized (customDrawables) {
            customDrawables.remove(drawable);
        }
    }

    /**
     * Removes a drawable {@link Object} from the MapLayer.
     * This command detects the object type and will run the respective remove methods as necessary.
     *
     * @param component an Object to be removed from the MapLayer.
     */
    public void removeComponent(Object component) {
        // The checks must stay in the same order as in addComponent, so the object is looked up in
        // the same set it was placed in. Removing something that is not present has no effect.
        if (component instanceof JShapeDrawable) {
            removeShapeDrawable((JShapeDrawable) component);
        } else if (component instanceof JIconDrawable) {
            removeIconDrawable((JIconDrawable) component);
        } else if (component instanceof JTextDrawable) {
            removeTextDrawable((JTextDrawable) component);
        } else if (component instanceof JBitmapDrawable) {
            removeBitmapDrawable((JBitmapDrawable) component);
        } else if (component instanceof JWayfindDrawable) {
            removeWayfindDrawable((JWayfindDrawable) component);
        } else if (component instanceof MovingObject) {
            removeMovingObject((MovingObject) component);
        } else if (component instanceof View) {
            removeView((View) component);
        } else if (component instanceof JDrawable) {
            removeCustomDrawable((JDrawable) component);
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all drawables from the MapLayer.
     */
    public void clearAll() {
        // Each set is locked and cleared on its own, not as one step. A reader on another thread
        // may briefly see some kinds cleared and others not.
        synchronized (iconDrawables) {
            iconDrawables.clear();
        }
        synchronized (bitmapDrawables) {
            bitmapDrawables.clear();
        }
        synchronized (shapeDrawables) {
            shapeDrawables.clear();
        }
        synchronized (textDrawables) {
            textDrawables.clear();
        }
        synchronized (wayfindDrawables) {
            wayfindDrawables.clear();
        }
        synchronized (movingObjects) {
            movingObjects.clear();
        }
        synchronized (views) {
            views.clear();
        }
        synchronized (customDrawables) {
            customDrawables.clear();
        }
        // One redraw is requested after all eight sets are cleared, not one per set.
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JIconDrawable}s from the MapLayer.
     */
    public void clearIconDrawables() {
        // Locks only the icon set, so the other kinds can still be read or changed during the
        // clear.
        synchronized (iconDrawables) {
            iconDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JBitmapDrawable}s from the MapLayer.
     */
    public void clearBitmapDrawables() {
        synchronized (bitmapDrawables) {
            bitmapDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JShapeDrawable}s from the MapLayer.
     */
    public void clearShapeDrawables() {
        synchronized (shapeDrawables) {
            shapeDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JTextDrawable}s from the MapLayer.
     */
    public void clearTextDrawables() {
        synchronized (textDrawables) {
            textDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JWayfindDrawable}s from the MapLayer.
     */
    public void clearWayfindDrawables() {
        synchronized (wayfindDrawables) {
            wayfindDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link MovingObject}s from the MapLayer.
     */
    public void clearMovingObjects() {
        synchronized (movingObjects) {
            movingObjects.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link View}s from the MapLayer.
     */
    public void clearViews() {
        synchronized (views) {
            views.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Clears all {@link JDrawable}s from the MapLayer.
     */
    public void clearCustomDrawables() {
        synchronized (customDrawables) {
            customDrawables.clear();
        }
        JController.addBufferToRedraw();
    }

    /**
     * Returns the layerName assigned to this MapLayer.
     *
     * @return the MapLayer name
     */
    public String getLayerName() {
        return layerName;
    }

    /**
     * Returns all {@link JIconDrawable}s assigned to this MapLayer.
     *
     * @return an array of JIconDrawable assigned to this MapLayer
     */
    public JIconDrawable[] getIconDrawables() {
        synchronized (iconDrawables) {
            // The copy is made while holding the lock, so the caller gets a snapshot that later
            // adds and removes do not change. The order follows the HashSet and is not stable.
            return iconDrawables.toArray(new JIconDrawable[iconDrawables.size()]);
        }
    }

    /**
     * Returns all {@link JBitmapDrawable}s assigned to this MapLayer.
     *
     * @return an array of JBitmapDrawable assigned to this MapLayer
     */
    public JBitmapDrawable[] getBitmapDrawables() {
        synchronized (bitmapDrawables) {
            return bitmapDrawables.toArray(new JBitmapDrawable[bitmapDrawables.size()]);
        }
    }

    /**
     * Returns all {@link JShapeDrawable}s assigned to this MapLayer.
     *
     * @return an array of JShapeDrawable assigned to this MapLayer.
     */
    public JShapeDrawable[] getShapeDrawables() {
        synchronized (shapeDrawables) {
            return shapeDrawables.toArray(new JShapeDrawable[shapeDrawables.size()]);
        }
    }

    /**
     * Returns all {@link JTextDrawable}s assigned to this MapLayer.
     *
     * @return an array of JTextDrawable assigned to this MapLayer
     */
    public JTextDrawable[] getTextDrawables() {
        synchronized (textDrawables) {
            return textDrawables.toArray(new JTextDrawable[textDrawables.size()]);
        }
    }

    /**
     * Returns all {@link JWayfindDrawable}s assigned to this MapLayer.
     *
     * @return an array of JWayfindDrawable assigned to this MapLayer
     */
    public JWayfindDrawable[] getWayfindDrawables() {
        synchronized (wayfindDrawables) {
            return wayfindDrawables.toArray(new JWayfindDrawable[wayfindDrawables.size()]);
        }
    }


    /**
     * Returns all {@link View}s assigned to this MapLayer.
     *
     * @return an array of View objects assigned to this MapLayer
     */
    public View[] getViews() {
        synchronized (views) {
            // Like the other array getters, this returns a snapshot, so changes to the returned
            // array do not affect the layer.
            return views.toArray(new View[views.size()]);
        }
    }

    /**
     * Returns all {@link MovingObject}s assigned to this MapLayer.
     *
     * @return the set of MovingObject objects assigned to this MapLayer
     */
    public HashSet<MovingObject> getMovingObjects() {
        synchronized (movingObjects) {
            // Unlike the array getters, this returns the backing set itself, so later adds and
            // removes show through it. The lock here only covers reading the reference. The add
            // and remove methods lock on this same set.
            return movingObjects;
        }
    }

    /**
     * Returns all {@link JDrawable}s assigned to this MapLayer.
     *
     * @return the set of JDrawable assigned to this MapLayer
     */
    public HashSet<JDrawable> getCustomDrawables() {
        synchronized (customDrawables) {
            // Returns the backing set itself, not a snapshot. Code that mutates this set directly
            // bypasses addBufferToRedraw.
            return customDrawables;
        }
    }

    /**
     * Returns visibility status of this MapLayer.
     *
     * @return True if MapLayer is visible, otherwise false
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets visibility status of this MapLayer.
     *
     * @param isVisible MapLayer is hidden if isVisible is set to false
     */
    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    /**
     * Returns zIndex of this MapLayer.
     *
     * @return zIndex value of this MapLayer
     */
    public int getzIndex() {
        return zIndex;
    }

    /**
     * Sets zIndex of this MapLayer.
     *
     * @param zIndex value of this MapLayer
     */
    public void setzIndex(int zIndex) {
        // Any int is accepted. No redraw is requested here.
        this.zIndex = zIndex;
    }

    /**
     * Returns interaction status of this MapLayer.
     *
     * @return True if MapLayer is interactive, otherwise false
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Sets interactivity of this MapLayer.
     *
     * @param interactive value.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
