package br.com.calnolio.selvetix.providers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stone.utils.RequestAsyncTaskAbstract;

/**
 * Prints images, given as Base64 text, on the terminal's printer, in the order they were added.
 * The printer is not joined yet: every run ends in onError.
 */
public class PosPrintProvider extends RequestAsyncTaskAbstract {

    protected final List<String> base64Images = new ArrayList<>();

    public PosPrintProvider(Context context) {
        super(context);
    }

    public void addBase64Image(String base64Image) {
        base64Images.add(base64Image);
    }
}
