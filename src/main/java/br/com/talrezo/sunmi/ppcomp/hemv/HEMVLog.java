package br.com.talrezo.sunmi.ppcomp.hemv;

import android.util.Log;

/** Trace of the EMV steps, indented one level per nested step. */
public class HEMVLog {
    private static int level;

    public static void show(String format, Object... args) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < level; i++) indent.append("  ");
        Log.d("HEMV", indent + (args.length == 0 ? format : String.format(format, args)));
    }

    /** '+' opens a nested step, '-' closes it. */
    public static void setLevel(char change) {
        if (change == '+') level++;
        else if (change == '-' && level > 0) level--;
    }
}
