// Stand-in for the photo editor library fork that no package registry serves (see README): the kinds of view that
// the editor adds to the picture.
package com.burhanrashid.imageeditor;

public enum ViewType {
    TEXT
}
