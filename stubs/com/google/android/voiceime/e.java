// Stand-in for the voice input library's trigger (an obfuscated name that no package registry serves). Speech
// recognition is not rebuilt here: the keyboard only holds a reference to it.
package com.google.android.voiceime;

public class e {
}
