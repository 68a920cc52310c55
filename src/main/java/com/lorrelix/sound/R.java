package com.lorrelix.sound;

public final class R {
}
