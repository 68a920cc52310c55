package com.lorrelix.softkeyboard.skin;

import java.util.List;

/**
 * A skin's animator/animator.json: the frames in order, each an image and its duration in ms, and
 * how the animation repeats (repeatMode 2 reverses, anything else restarts).
 */
public class AnimatorConfig {
    public List<Config> configs;
    public int repeatCount;
    public int repeatMode;

    public static class Config {
        public String pngName;
        public int duration;
    }
}
