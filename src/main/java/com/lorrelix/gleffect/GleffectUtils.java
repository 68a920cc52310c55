/*
 * Static helpers for effect layout: dp conversion, density scaling against 480 dpi, and reading an
 * effect folder's position file into a shared Point that percentOf then scales.
 */
package com.lorrelix.gleffect;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GleffectUtils {
	/**
	 * Set through setContext and used only by scaleDp, which needs it to be set first.
	 */
	private static Context context;
	private static Point screenSize = new Point();
	
	public static void setContext(Context c){
		context = c;
	}
	
	public static int dpToPx(Context context, float dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
		return px;
	}
	
	/**
	 * Scales against 480 dpi: at densityDpi 240 a value of 10 becomes 5, and at 480 it stays 10.
	 */
	public static float scaleDp(float dp){
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 480.0f);
	}
	
	// Reads x and y from the first two lines of enter/location.ini; missing values are 0.
	public static Point readLocation(String folder){
		// The same static Point is reset and returned on every call, so a caller holding an
		// earlier result sees later reads.
		screenSize.x = 0;
		screenSize.y = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
    		File locationFile = new File(folder, "enter" + File.separator + "location.ini");
        	if(!locationFile.exists()){
                return screenSize;
        	}
            fr = new FileReader(locationFile);
            br = new BufferedReader(fr);
            String s = br.readLine();
            String t = br.readLine();
            if (TextUtils.isEmpty(s)) {
            	screenSize.x = 0;
            } else {
                // A non-numeric value throws NumberFormatException, which is caught below; values
                // already parsed are kept, so file content 50 then abc gives (50, 0).
                screenSize.x = Integer.parseInt(s);
            }
            if (TextUtils.isEmpty(t)) {
                screenSize.y = 0;
            } else {
                screenSize.y = Integer.parseInt(t);
            }
        } catch (Throwable e) {
        	e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
        return screenSize;
	}
	
	public static Point percentOf(int wpercent, int hpercent){
		Point p = new Point();
		// Uses the values from the last readLocation with integer division: x of 1080 at 50 gives
		// 540, and x of 1001 at 33 gives 330.
		p.x = (screenSize.x * wpercent) / 100;
		p.y = (screenSize.y * hpercent) / 100;
		return p;
	}

}
