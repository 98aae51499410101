/*
 * Unlike the real SDK, which fetches places from Google's service over the network, this stub
 * answers from the three places held in ALL, and the real Place has no search or withFields.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a Places result (see api.Places). It also holds the small list of places that the
 * stand-in search answers from. A place handed to the app carries only the fields it asked for.
 */
public class Place {
    /**
     * The real Place.Field enum has many more values, so code that names any other field does not
     * compile against this stub.
     */
    public enum Field { ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS, PHONE_NUMBER }

    private static final List<Place> ALL = Arrays.asList(
            new Place("stand-in-place-1", "Teatro Municipal", "Praça Ramos de Azevedo, s/n - República, São Paulo - SP, 01037-010, Brasil",
                    new LatLng(-23.5451, -46.6385), "+55 11 3053-2100",
                    new AddressComponents(new AddressComponent("Praça Ramos de Azevedo", "Praça Ramos de Azevedo", "route"),
                            new AddressComponent("República", "República", "sublocality_level_1", "sublocality"),
                            new AddressComponent("São Paulo", "São Paulo", "administrative_area_level_2"),
                            new AddressComponent("São Paulo", "SP", "administrative_area_level_1"),
                            new AddressComponent("Brasil", "BR", "country"),
                            new AddressComponent("01037-010", "01037-010", "postal_code"))),
            new Place("stand-in-place-2", "Arena Beira-Rio", "Av. Padre Cacique, 891 - Menino Deus, Porto Alegre - RS, 90810-240, Brasil",
                    new LatLng(-30.0655, -51.2359), "+55 51 3230-4600",
                    new AddressComponents(new AddressComponent("891", "891", "street_number"),
                            new AddressComponent("Avenida Padre Cacique", "Av. Padre Cacique", "route"),
                            new AddressComponent("Menino Deus", "Menino Deus", "sublocality_level_1", "sublocality"),
                            new AddressComponent("Porto Alegre", "Porto Alegre", "administrative_area_level_2"),
                            new AddressComponent("Rio Grande do Sul", "RS", "administrative_area_level_1"),
                            new AddressComponent("Brasil", "BR", "country"),
                            new AddressComponent("90810-240", "90810-240", "postal_code"))),
            new Place("stand-in-place-3", "Mineirão", "Av. Antônio Abrahão Caram, 1001 - São José, Belo Horizonte - MG, 31275-000, Brasil",
                    new LatLng(-19.8659, -43.9711), null,
                    new AddressComponents(new AddressComponent("1001", "1001", "street_number"),
                            new AddressComponent("Avenida Antônio Abrahão Caram", "Av. Antônio Abrahão Caram", "route"),
                            new AddressComponent("Belo Horizonte", "Belo Horizonte", "administrative_area_level_2"),
                            new AddressComponent("Minas Gerais", "MG", "administrative_area_level_1"),
                            new AddressComponent("Brasil", "BR", "country"))));

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final String phoneNumber;
    private final AddressComponents addressComponents;

    private Place(String id, String name, String address, LatLng latLng, String phoneNumber, AddressComponents addressComponents) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.phoneNumber = phoneNumber;
        this.addressComponents = addressComponents;
    }

    /** The held places whose name or address contains the query, ignoring case. */
    public static List<Place> search(String query) {
        // A blank query gives no places; otherwise it is a plain substring test on name and
        // address joined by a space, so "rio" matches only Arena Beira-Rio.
        String q = query.trim().toLowerCase(Locale.ROOT);
        return q.isEmpty() ? Arrays.asList() : Arrays.asList(ALL.stream()
                .filter(p -> (p.name + " " + p.address).toLowerCase(Locale.ROOT).contains(q)).toArray(Place[]::new));
    }

    /** A copy holding only the given fields, as the real service answers. */
    public Place withFields(List<Field> fields) {
        return new Place(fields.contains(Field.ID) ? id : null, fields.contains(Field.NAME) ? name : null,
                fields.contains(Field.ADDRESS) ? address : null, fields.contains(Field.LAT_LNG) ? latLng : null,
                fields.contains(Field.PHONE_NUMBER) ? phoneNumber : null,
                fields.contains(Field.ADDRESS_COMPONENTS) ? addressComponents : null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }
}
