package com.pelrorex.androidndkgif;

public final class R {
}
