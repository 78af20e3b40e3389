package com.zentario.jmapandroidsdk.jcore;

/**
 * Request options sent to the server with every core call: locale, map profile and whether maps
 * come with their GeoJSON. The getters never return null, so an unset option is an empty string.
 */
public class JCoreOptions {
    private String localeCode = "";
    private String profileName = "";
    private boolean geoJson = false;

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode != null ? localeCode : "";
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName != null ? profileName : "";
    }

    public boolean isGeoJson() {
        return geoJson;
    }

    public void setGeoJson(boolean geoJson) {
        this.geoJson = geoJson;
    }
}
