package com.lorrelix.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler{
    private final WeakReference<T> reference;  


    public WeakHandler(@NonNull T referent){
        this(referent, Looper.myLooper());
    }

    public WeakHandler(@NonNull T referent, Looper looper) {
        super(looper);
        reference = new WeakReference<T>(referent);
    }


    @Nullable
    public T getReference(){
        return reference.get();
    }
}
