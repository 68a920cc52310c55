/*
 * Serializable holder of five integer offsets used by Skin through its translates field:
 * smallTranslate X and Y, keyTranslate X and Y, and smallGravityX. Every field is 0 until its
 * setter is called, and the class is only accessors with no logic of its own.
 */
package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

public class TranslateBean implements Serializable {
    private int smallGravityX;
    private int smallTranslateX;
    private int smallTranslateY;
    private int keyTranslateX;
    private int keyTranslateY;


    public int getSmallTranslateX() {
        return smallTranslateX;
    }

    public void setSmallTranslateX(int smallTranslateX) {
        this.smallTranslateX = smallTranslateX;
    }

    public int getSmallTranslateY() {
        return smallTranslateY;
    }

    public void setSmallTranslateY(int smallTranslateY) {
        this.smallTranslateY = smallTranslateY;
    }

    public int getKeyTranslateX() {
        return keyTranslateX;
    }

    public void setKeyTranslateX(int keyTranslateX) {
        this.keyTranslateX = keyTranslateX;
    }

    public int getKeyTranslateY() {
        return keyTranslateY;
    }

    public void setKeyTranslateY(int keyTranslateY) {
        this.keyTranslateY = keyTranslateY;
    }

    public int getSmallGravityX() {
        return smallGravityX;
    }

    public void setSmallGravityX(int smallGravityX) {
        this.smallGravityX = smallGravityX;
    }
}
