// Stand-in for the photo editor library fork that no package registry serves (see README): how a picture is saved.
package com.burhanrashid.imageeditor;

public class SaveSettings {
    final boolean clearViewsEnabled;
    final boolean transparencyEnabled;

    private SaveSettings(SaveSettingsBuilder builder) {
        clearViewsEnabled = builder.clearViewsEnabled;
        transparencyEnabled = builder.transparencyEnabled;
    }

    public static class SaveSettingsBuilder {
        private boolean clearViewsEnabled = true;
        private boolean transparencyEnabled = true;

        public SaveSettingsBuilder setClearViewsEnabled(boolean clearViewsEnabled) {
            this.clearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public SaveSettingsBuilder setTransparencyEnabled(boolean transparencyEnabled) {
            this.transparencyEnabled = transparencyEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
