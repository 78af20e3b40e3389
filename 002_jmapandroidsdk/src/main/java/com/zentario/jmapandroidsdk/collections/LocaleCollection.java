/*
 * Holds an array of locales and finds them by id, external id, name or locale code, each by a
 * linear scan. The external-id lookup returns every case-insensitive match as an array. Name and
 * locale-code lookups return the first match or null. Null or empty strings short-circuit to an
 * empty array or null before the array is read.
 */
package com.zentario.jmapandroidsdk.collections;

import com.zentario.jmapandroidsdk.components.Locale;

import java.util.ArrayList;

public class LocaleCollection implements BaseCollection {

    /**
     * Read directly by every scan; nothing here substitutes an empty array for null.
     */
    private Locale[] items;

    public LocaleCollection(Locale[] args) {
        this.items = args;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Locale[] getAll() {
        return this.items;
    }

    @Override
    public Locale[] getByExternalId(String externalId) {
        if (externalId == null || externalId.isEmpty()) {
            return new Locale[]{};
        }

        ArrayList<Locale> foundItems = new ArrayList<>();

        for (Locale l : this.items) {
            if (l.getExternalId() != null && l.getExternalId().equalsIgnoreCase(externalId)) {
                foundItems.add(l);
            }
        }

        return foundItems.toArray(new Locale[foundItems.size()]);
    }

    @Override
    public Locale getById(int id) {
        for (Locale l : this.items) {
            if (l.getId() == id) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns only the first case-insensitive match, so two locales with the same name cannot both
     * be reached through this method.
     */
    public Locale getByName(String name) {
        // Handling invalid input.
        if (name == null || name.isEmpty()) {
            return null;
        }

        // Looping through the locales in the collection to search for match.
        for (Locale l : this.items) {
            if (l.getName() != null && l.getName().equalsIgnoreCase(name)) {
                return l;
            }
        }

        return null;
    }

    /**
     * The comparison ignores case, so a code given in any mix of upper and lower case still
     * matches. Locales with no code are skipped.
     */
    public Locale getByLocaleCode(String localeCode) {
        // Handling invalid input.
        if (localeCode == null || localeCode.isEmpty()) {
            return null;
        }

        // Looping through the locales in the collection to search for match.
        for (Locale l : this.items) {
            if (l.getLocaleCode() != null && l.getLocaleCode().equalsIgnoreCase(localeCode)) {
                return l;
            }
        }

        return null;
    }

}
