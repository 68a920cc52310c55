/*
 * Shows a toast with either a string or a string resource id, at long or short duration.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context,int msgResId){
        // The int overload treats its argument as a resource id, not as a number to print.
        Toast.makeText(context,msgResId,Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context,String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context,int msgResId){
        Toast.makeText(context,msgResId,Toast.LENGTH_SHORT).show();;
    }

}
