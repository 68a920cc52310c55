/*
 * Wraps a libgdx particle scene in an Android view. The constructor inflates a layout, creates a
 * ParticleScene and adds a transparent GL render view, built by AndroidAppHelper, into the
 * intercepting container. setParticle, play, start and stop forward to the scene and renderer and
 * catch every Throwable, so callers never see their failures. If construction throws, initialized
 * turns false and the status queries return false without touching the scene.
 */
package com.lorrelix.gleffect.particle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lorrelix.gleffect.AndroidAppHelper;
import com.lorrelix.gleffect.InterceptableViewGroup;
import com.lorrelix.gleffect.ParticleScene;
import com.lorrelix.gleffect.R;

public class ParticleView implements GlEffectController {

    private Context context;
    private View rootView;
    private InterceptableViewGroup particleContainer;
    private ParticleScene particleController;
    /**
     * Starts true and is cleared only when inflation or initViews throws in the constructor; the
     * status queries check it first, so a scene left null is never dereferenced there.
     */
    private boolean initialized = true;
    private AndroidAppHelper glRenderer;

    public ParticleView(Context context, ViewGroup parent) {
        try {
            this.context = context;
            this.rootView = LayoutInflater.from(this.context)
                    .inflate(R.layout.layout_particle, parent, false);
            initViews();
        } catch (Throwable e) {
            initialized = false;
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setParticle(String path) {
        try {
            particleController.setParticle(path);
        } catch (Throwable e) {
        }
    }

    @Override
    public void play(int xSpeed, int ySpeed, int repeatCount) {
        try {
            particleController.play(xSpeed, ySpeed, repeatCount);
        } catch (Throwable e) {
            // A failed play deactivates the scene and forces a render refresh through stop, whose
            // own errors are also swallowed.
            stop();
        }
    }

    @Override
    public boolean isRunning() {
        return initialized && particleController.isRunning();
    }

    @Override
    public boolean isPaused() {
        return initialized && particleController.isPaused();
    }

    @Override
    public boolean isLoaded() {
        return initialized && particleController.isLoaded();
    }

    @Override
    public boolean isAvailable() {
        return initialized;
    }

    @Override
    public void start() {
        try {
            particleController.setActive(true);
            // start reactivates the scene and resumes the renderer, while stop only deactivates it
            // and forces one refresh without pausing the renderer.
            glRenderer.resume();
        } catch (Throwable e) {
        }
    }

    @Override
    public void stop() {
        try {
            particleController.setActive(false);
            glRenderer.forceRenderRefresh();
        } catch (Throwable e) {
        }
    }

    private void initViews() {
        particleController = new ParticleScene();
        // The scene is active from creation, before its render view exists.
        particleController.setActive(true);
        View surfaceView = createRenderView(particleController);
        particleContainer = (InterceptableViewGroup) rootView.findViewById(R.id.container);
        particleContainer.setIntercepting(true);
        particleContainer.addView(surfaceView);
    }

    @TargetApi(11)
    private View createRenderView(ApplicationListener listener) {
        // libgdx
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.d = 8;
        config.c = 8;
        config.b = 8;
        config.a = 8;
        glRenderer = new AndroidAppHelper(context);
        View renderView = glRenderer.initialize(listener, config);
        // The transparent pixel format and the on-top z-order are applied only when the helper
        // returns a SurfaceView; any other view is returned unchanged.
        if (renderView instanceof SurfaceView) {
            GLSurfaceView glView = (GLSurfaceView) glRenderer.getAndroidGraphics().N();
            // Set transparency on GLSurfaceView
            glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);
        }
        return renderView;
    }

}
