/*
 * Two color helpers: one lowers a color's HSV value, the other scales its alpha channel.
 */
package com.lorrelix.common;

import android.graphics.Color;
import android.util.Log;

public class ColorUtil {



    public static int darkenColor(int rgb, float brightness) {

        try {
            float[] hsv = new float[3];
            Color.colorToHSV(rgb, hsv);
            // Scales only the value channel, so value 1.0 with brightness 0.8 becomes 0.8 while
            // hue and saturation stay. HSVToColor without an alpha argument returns an opaque
            // color.
            hsv[2] = hsv[2] * brightness;
            rgb = Color.HSVToColor(hsv);
        } catch (Exception e) {

        }
        return rgb;
    }



    public static int scaleAlpha(int color, float factor) {
        // Alpha 200 with factor 0.5 rounds to 100. Red, green and blue pass through unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        Log.d("ColorChangeUtil", "alpha = " + alpha);
        return Color.argb(alpha, red, green, blue);
    }

}
