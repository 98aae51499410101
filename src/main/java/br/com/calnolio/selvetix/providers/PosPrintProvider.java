package br.com.calnolio.selvetix.providers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.pal.PalErrorsParser;
import sunmi.paylib.SunmiPrinter;

/**
 * Prints images, given as Base64 text, on the terminal's printer, in the order they were added.
 * Printing stops at the first image the printer refuses; its result code becomes the error.
 */
public class PosPrintProvider extends RequestAsyncTaskAbstract {

    protected final List<String> base64Images = new ArrayList<>();

    public PosPrintProvider(Context context) {
        super(context);
    }

    public void addBase64Image(String base64Image) {
        base64Images.add(base64Image);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        super.doInBackground(params);
        if (!errorsList.isEmpty()) {
            return null;
        }
        for (String image : base64Images) {
            int result;
            try {
                byte[] png = Base64.decode(image, Base64.DEFAULT);
                result = SunmiPrinter.printBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            } catch (IllegalArgumentException e) {
                throwableList.add(e);
                result = -56;
            }
            if (result != 0) {
                errorsList.add(PalErrorsParser.parsePrintPalResultCodeToErrorsEnum(result));
                return null;
            }
        }
        success = true;
        return null;
    }
}
