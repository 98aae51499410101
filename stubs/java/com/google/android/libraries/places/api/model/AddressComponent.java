package com.google.android.libraries.places.api.model;

import java.util.Arrays;
import java.util.List;

/** Stand-in for a Places address part (see api.Places): long name, short name, types. */
public class AddressComponent {
    private final String name;
    private final String shortName;
    private final List<String> types;

    AddressComponent(String name, String shortName, String... types) {
        this.name = name;
        this.shortName = shortName;
        this.types = Arrays.asList(types);
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
