package com.evsafen.ui.util;

import java.io.IOException;

public class JieIOTools {

    /**
     * An asset's text; "" when it can't be read.
     */
    public static String readAssets(String name) {
        try {
            return JieHttpClient.read(JieResource.getContext().getAssets().open(name));
        } catch (IOException e) {
            JiePrint.print(e);
            return "";
        }
    }
}
