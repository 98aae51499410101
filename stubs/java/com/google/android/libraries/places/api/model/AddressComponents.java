package com.google.android.libraries.places.api.model;

import java.util.Arrays;
import java.util.List;

/** Stand-in for a Places address (see api.Places): its parts in order. */
public class AddressComponents {
    private final List<AddressComponent> parts;

    AddressComponents(AddressComponent... parts) {
        this.parts = Arrays.asList(parts);
    }

    public List<AddressComponent> asList() {
        return parts;
    }
}
