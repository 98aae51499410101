/*
 * Collects static helpers shared across screens: shared-preferences key names and readers, plus
 * builders for a titled dialog and an error dialog. Both dialogs are cancelable and have an OK
 * button that only closes them. It also holds three instance text masks, formatHour, formatDate
 * and formatMoney. Each takes the text just typed and returns the text to show, validating the
 * newest digit and inserting separators. The masks keep no state between calls; formatDate
 * compares the new text's length with its second argument to decide whether to add or remove a
 * separator.
 */
package br.com.garlano.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class Method {
    public static final String SHARED_PREFERENCES_FILE_NAME = "pbuserfile";
    public static final String SHARED_PREFERENCES_USER_KEY = "pbuserkey";
    public static final String SHARED_PREFERENCES_USER_NAME = "pbusername";
    public static final String SHARED_PREFERENCES_USER_MAIL = "pbuseremail";
    public static final String SHARED_PREFERENCES_USER_MACHINE = "pbusermachine";

    /**
     * icone is a drawable resource id set as the dialog's title icon.
     */
    public static void showDialogOk(Activity activity, String titulo, String mensagem, int icone) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);
        dialog.setCancelable(true);
        dialog.setIcon(icone);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        dialog.create().show();
    }

    // Formats the typed digits as HH:MM; returns padrao when the time is invalid
    public String formatHour(String hora, String padrao) {

        // Colons are stripped so the digits can be re-padded and re-split; for example "1:5"
        // becomes "15", then "0015", and finally "00:15".
        String texto = (hora.replace(":", ""));
        if (texto.length() == 3) {
            texto = "0" + texto;
        } else if (texto.length() == 2) {
            texto = "00" + texto;
        } else if (texto.length() == 1) {
            texto = "000" + texto;
        } else if (texto.length() == 0) {
            texto = "0000";
        }

        StringBuilder value = new StringBuilder(texto.toString());

        // A fifth digit pushes out the first, so "12:345" becomes "2345" and then "23:45".
        if (texto.length() > 4) {
            value.deleteCharAt(0);
        }

        // Checks in turn: hour tens above 2, hour 2x with units above 3, and minute tens above 5
        // for the hour patterns tested. For example "2460" fails on 24 and "1270" fails on the 7;
        // both return padrao unchanged.
        if (Character.getNumericValue(value.charAt(0)) > 2) {
            return padrao;
        } else if (Character.getNumericValue(value.charAt(0)) == 2 && Character.getNumericValue(value.charAt(1)) > 3) {
            return padrao;
        } else if (Character.getNumericValue(value.charAt(0)) > 0 && Character.getNumericValue(value.charAt(1)) > 0 && Character.getNumericValue(value.charAt(2)) > 5) {
            return padrao;
        } else if (Character.getNumericValue(value.charAt(0)) == 0 && Character.getNumericValue(value.charAt(1)) > 1 && Character.getNumericValue(value.charAt(2)) > 5) {
            return padrao;
        } else if (Character.getNumericValue(value.charAt(0)) > 0 && Character.getNumericValue(value.charAt(1)) == 0 && Character.getNumericValue(value.charAt(2)) > 5) {
            return padrao;
        }

        String valueCaracter = value.toString();

        // A second leading character is dropped here, so a six-digit input keeps its last four.
        if (valueCaracter.length() > 4) {
            StringBuilder value1 = new StringBuilder(valueCaracter);
            value1.deleteCharAt(0);
            valueCaracter = value1.toString();

        }

        int size = valueCaracter.length();
        char lastCaracter = valueCaracter.charAt(size - 1);
        int penultimate = size - 2;
        char penultimateCaracter = valueCaracter.charAt(penultimate);

        StringBuilder sb = new StringBuilder(valueCaracter);
        sb.deleteCharAt(size - 1);
        sb.deleteCharAt(size - 2);

        // The last two characters become the minutes, so "0930" gives "09:30".
        valueCaracter = sb.toString() + ":" + penultimateCaracter + lastCaracter;

        return valueCaracter;
    }

    // Masks the typed text as DD/MM/YYYY, dropping a last digit that cannot be part of a valid date
    public String formatDate(String data, String padrao) {
        StringBuilder value = new StringBuilder(data.toString());

        // At lengths 3 and 6 the last character sits where a slash belongs. Only at other lengths
        // is a last character with no numeric value removed and returned at once; getNumericValue
        // gives -1 for characters such as '/' or a space.
        if (value.length() != 3 && value.length() != 6) {
            if (value.length() > 0 && Character.getNumericValue(value.charAt(value.length() - 1)) < 0) {
                value.deleteCharAt(value.length() - 1);
                return value.toString();
            }
        }

        // Each case checks the digit just typed at its position and drops it if no date can
        // follow: day tens over 3, day 3x with units over 1, month tens over 1, month 1x with
        // units over 2, year starting above 2, or year 2x with a second digit above 0. For example
        // "35" becomes "3" and "12/13" becomes "12/1".
        switch (value.length()) {
            case 1:
                if (Character.getNumericValue(value.charAt(0)) > 3) {
                    value.deleteCharAt(0);
                    return value.toString();
                }
                break;

            case 2:
                if (Character.getNumericValue(value.charAt(0)) == 3 && Character.getNumericValue(value.charAt(1)) > 1) {
                    value.deleteCharAt(1);
                    return value.toString();
                }
                break;

            case 4:
                if (Character.getNumericValue(value.charAt(3)) > 1) {
                    value.deleteCharAt(3);
                    return value.toString();
                }
                break;

            case 5:
                if (Character.getNumericValue(value.charAt(3)) == 1 && Character.getNumericValue(value.charAt(4)) > 2) {
                    value.deleteCharAt(4);
                    return value.toString();
                }
                break;

            case 7:
                if (Character.getNumericValue(value.charAt(6)) > 2) {
                    value.deleteCharAt(6);
                    return value.toString();
                }
                break;

            case 8:
                if (Character.getNumericValue(value.charAt(6)) == 2 && Character.getNumericValue(value.charAt(7)) > 0) {
                    value.deleteCharAt(7);
                    return value.toString();
                }
                break;
        }

        String format = data.toString();
        String date = padrao.toString();

        // Dots and dashes are removed but slashes are kept, so the text keeps its DD/MM/YYYY
        // positions.
        String novahora = format.replace(".", "");
        novahora = novahora.replace("-", "");

        // Text beyond ten characters loses its last one, capping the length at DD/MM/YYYY.
        if (novahora.length() > 10) {
            StringBuilder value1 = new StringBuilder(novahora);
            value1.deleteCharAt(novahora.length() - 1);
            novahora = value1.toString();
        }

        // When the new text is shorter than padrao and ends where a slash would follow, its last
        // digit is removed too: data "12" with padrao "12/" returns "1".
        if (novahora.length() < date.length()) {
            StringBuilder value1 = new StringBuilder(novahora);
            if (novahora.length() == 2 || novahora.length() == 5) {
                value1.deleteCharAt(novahora.length() - 1);
                novahora = value1.toString();
            }

            if (novahora.length() == 2 || novahora.length() == 5) {
                value1.deleteCharAt(novahora.length() - 1);
                novahora = value1.toString();
            }
        }

        // Otherwise a slash is appended after the day or month: data "12" with padrao "1" returns
        // "12/", and data "12/05" with padrao "12/0" returns "12/05/".
        if (novahora.length() == 2 || novahora.length() == 5) {
            novahora += "/";
        }
        return novahora;
    }

    // Masks the typed digits as a money value with two decimal places after a comma
    public String formatMoney(String money) {
        StringBuilder value = new StringBuilder(money.toString());

        // A trailing character with no numeric value is removed, and the text is returned without
        // further formatting.
        if (value.length() > 0 && Character.getNumericValue(value.charAt(value.length() - 1)) < 0) {
            value.deleteCharAt(value.length() - 1);
            return value.toString();
        }

        // size is the length before separators are stripped, so padding depends on the typed text
        // rather than the digit count.
        int size = money.length();

        String valueCaracter = money.toString();
        valueCaracter = valueCaracter.replace(",", "");
        valueCaracter = valueCaracter.replace(".", "");
        valueCaracter = valueCaracter.replace("-", "");
        valueCaracter = valueCaracter.replace("/", "");

        // Padding to at least three digits guarantees two decimals and one integer digit; for
        // example "5" becomes "005".
        if (size == 2) {
            valueCaracter = "0" + valueCaracter;

        } else  if (size == 1) {
            valueCaracter = "00" + valueCaracter;
        } else if (size == 0) {
            valueCaracter = "000";
        }

        // More than five digits loses the last one typed, so the value stops at 999,99: "999,991"
        // gives "999991", then "99999", then "999,99".
        if (valueCaracter.length() > 5) {
            StringBuilder value1 = new StringBuilder(valueCaracter);
            value1.deleteCharAt(valueCaracter.length() - 1);
            valueCaracter = value1.toString();
        }


        int size2 = valueCaracter.length();
        char lastCaracter = valueCaracter.charAt(size2 - 1);
        int penultimate = size2 - 2;
        char penultimateCaracter = valueCaracter.charAt(penultimate);

        StringBuilder sb = new StringBuilder(valueCaracter);
        sb.deleteCharAt(size2 - 1);
        sb.deleteCharAt(size2 - 2);

        // The comma goes before the last two digits, so "005" gives "0,05".
        valueCaracter = sb.toString() + "," + penultimateCaracter + lastCaracter;

        // Covers text whose stripped digits are fewer than its length suggests: "0,5" strips to
        // "05", gives ",05", and becomes "0,05".
        if ((valueCaracter.length() == 3)) {
            valueCaracter = "0" + valueCaracter;
        }

        // Up to two leading zeros are removed while more than one integer digit remains. Typing a
        // 5 after "0,05" gives "0,055", then "00,55", and finally "0,55".
        if ((valueCaracter.length() > 4)) {
            if (valueCaracter.startsWith("0")) {
                StringBuilder valueB = new StringBuilder(valueCaracter);
                valueB.deleteCharAt(0);
                valueCaracter = valueB.toString();
            }

            if ((valueCaracter.length() > 4)) {
                if (valueCaracter.startsWith("0")) {
                    StringBuilder valueBB = new StringBuilder(valueCaracter);
                    valueBB.deleteCharAt(0);
                    valueCaracter = valueBB.toString();
                }
            }
        }

        return valueCaracter;
    }

    /**
     * Builds the same kind of dialog as showDialogOk, with the fixed title "Erro" and no icon.
     */
    public static void showDialogError(Activity activity, String mensagem){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Erro");
        dialog.setMessage(mensagem);
        dialog.setCancelable(true);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        dialog.create().show();
    }

    /**
     * Returns "" when no key is stored, the same default ConexaoHttps.getConn sends.
     */
    public static String getUserKey(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

         return sharedPreferences.getString(Method.SHARED_PREFERENCES_USER_KEY, "");
    }

    /**
     * Returns "" when no machine value is stored.
     */
    public static String getUserMachine(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(Method.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getString(Method.SHARED_PREFERENCES_USER_MACHINE, "");
    }
}
