/*
 * A named locale record read from JSON, holding a display name and a locale code.
 */
package com.zentario.jmapandroidsdk.components;

public class Locale extends BaseModel {
    private String name;
    private String localeCode;


    public String getName() {
        return name;
    }

    public String getLocaleCode() {
        return localeCode;
    }

}
