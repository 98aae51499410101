package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the Google Places SDK (not served here): the search runs in
 * widget.AutocompleteSupportFragment over the small list of places that api.model.Place holds, so
 * neither the key nor a client does anything.
 */
public final class Places {
    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static void createClient(Context context) {
    }
}
