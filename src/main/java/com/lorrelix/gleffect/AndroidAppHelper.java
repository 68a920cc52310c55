/*
 * Hosts a Gdx ApplicationListener on a plain Context and acts as the AndroidApplicationBase that
 * the backend graphics, input, audio, files and net objects are built around. initialize must run
 * first: it creates those objects and the logger and stores them in Gdx's static fields, and the
 * getters below return them. resume puts this instance back into those static fields and resumes
 * input and graphics, while forceRenderRefresh changes private AndroidGraphics state by
 * reflection. t(), c(boolean) and u() throw UnsupportedOperationException.
 */
package com.lorrelix.gleffect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AndroidAppHelper implements AndroidApplicationBase {
	static {
		try {
			GdxNativesLoader.a();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	};

	/** the graphics **/
	protected AndroidGraphics graphics;
	/** the audio **/
	protected AndroidAudio audio;
	/** the input **/
	protected AndroidInput input;
	/** the files **/
	protected AndroidFiles files;
	/** the net **/
	protected AndroidNet net;
	/** the clipboard **/
	protected AndroidClipboard clipboard;
	/** the lifecycle listeners **/
	protected final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);

	/**
	 * True until the first resume call, which only clears it.
	 */
	protected boolean firstResume = true;

	/** the application listener as supplied to initialize **/
	protected ApplicationListener application;

	/** the context the application runs in **/
	private Context context;

	/** the event runnables **/
	protected final Array<Runnable> runnables = new Array<Runnable>();
	/**
	 * Second runnable list, returned by r(); nothing in this class adds to it.
	 */
	protected final Array<Runnable> runnablesAfterRender = new Array<Runnable>();

	/** the log level **/
	protected int logLevel = Application.LOG_INFO;

	/**
	 * Set at the start of initialize; every logging method forwards through h(), so initialize
	 * must have run before anything is logged.
	 */
	protected ApplicationLogger logger;

	public AndroidAppHelper(Context context) {
		this.context = context;
	}

	/**
	 * Creates the graphics, input, audio, files, net and clipboard, registers
	 * them in Gdx and returns the view that is rendered into.
	 *
	 * @param application
	 *            the application to be run.
	 * @param config
	 *            the configuration to be used.
	 */
	public View initialize(ApplicationListener application,
	                       AndroidApplicationConfiguration config) {
		a(new AndroidApplicationLogger());

		// Uses the config's resolution strategy when one is set, otherwise a
		// FillResolutionStrategy.
		graphics = new AndroidGraphics(
				this,
				config,
				config.r != null ? config.r
						: new FillResolutionStrategy());

		input = new AndroidInput(this, context, null,
				config);
		audio = new AndroidAudio(context, config);

		context.getFilesDir();
		files = new AndroidFiles(context.getAssets(),
				context.getFilesDir().getAbsolutePath());
		net = new AndroidNet(this);
		this.application = application;
		this.clipboard = new AndroidClipboard(context);
		// Gdx keeps these in static fields, so whichever helper ran initialize or resume last
		// decides which objects they hold.
		Gdx.a = this;
		Gdx.d = input;
		Gdx.c = audio;
		Gdx.e = files;
		Gdx.b = graphics;
		Gdx.f = net;

		return graphics.N();
	}

	// Pauses rendering and input by setting the graphics' private state, then restores the previous rendering mode.
	public void forceRenderRefresh(){
		try {
			// Saved so the rendering mode can be restored at the end.
			boolean mIsContinuous = graphics.z();
			// Private fields are looked up by name; if one is missing, getDeclaredField throws and
			// the catch still calls graphics.D().
			Field f = AndroidGraphics.class.getDeclaredField("a");
			f.setAccessible(true);
			// Original value of field a, written back once the locked section is done.
			boolean origMCreated = (Boolean)f.get(graphics);
			f.setBoolean(graphics, true);
			graphics.d(true);

			Field field = null;
			Object o = null;
			field = AndroidGraphics.class.getDeclaredField("y");
			field.setAccessible(true);
			o = field.get(graphics);
			// Both fields are written while holding the monitor of the object in field y, so other
			// code that locks the same object sees them change together.
			synchronized (o) {
				field = AndroidGraphics.class.getDeclaredField("s");
				Field f2 = AndroidGraphics.class.getDeclaredField("t");
				field.setAccessible(true);
				f2.setAccessible(true);
				field.setBoolean(graphics, false);
				f2.setBoolean(graphics, true);
			}
			input.B();
			// Restores field a and the saved rendering mode in the reverse order of setting them.
			f.set(graphics, origMCreated);
			graphics.d(mIsContinuous);
			graphics.D();
		} catch (Exception e) {
			// D() runs on both paths, so it is reached even when reflection fails partway through.
			graphics.D();
		}
	}

	/**
	 * Registers this application in Gdx again and resumes input and rendering.
	 * The graphics are only resumed from the second call on.
	 */
	public void resume() {
		// Reassigning the statics makes Gdx point at this instance again after another initialize
		// or resume replaced them.
		Gdx.a = this;
		Gdx.d = input;
		Gdx.c = audio;
		Gdx.e = files;
		Gdx.b = graphics;
		Gdx.f = net;
		input.C();

		if (graphics != null) graphics.E();
		if (!firstResume) {
			try {
				Method m = AndroidGraphics.class
						.getDeclaredMethod("I");
				m.setAccessible(true);
				m.invoke(graphics);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else
			firstResume = false;
	}

	@Override
	public Graphics b() {
		return getAndroidGraphics();
	}



	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Array<Runnable> q() {
		return runnables;
	}

	@Override
	public Array<Runnable> r() {
		return runnablesAfterRender;
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		// Off the main thread the runnable is queued on the main looper and runs later; on the
		// main thread it runs at once, before this call returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(runnable);
		} else {
			runnable.run();
		}
	}



	@Override
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	@Override
	public ApplicationListener a() {
		return application;
	}

	public AndroidGraphics getAndroidGraphics() {
		return graphics;
	}

	@Override
	public Audio c() {
		return audio;
	}

	@Override
	public Input d() {
		return p();
	}

	@Override
	public AndroidInput p() {
		return input;
	}

	@Override
	public Files e() {
		return files;
	}

	@Override
	public Net f() {
		return net;
	}

	@Override
	public void a(String tag, String message) {
		// The logging methods are filtered by logLevel: a() passes at LOG_INFO or above, b() at
		// LOG_ERROR or above, and c() only at LOG_DEBUG. With the default LOG_INFO, info and error
		// messages reach the logger and debug ones are dropped; LOG_NONE drops all of them.
		if (logLevel >= Application.LOG_INFO) h().a(tag, message);
	}

	@Override
	public void a(String tag, String message, Throwable exception) {
		if (logLevel >= Application.LOG_INFO) h().a(tag, message, exception);
	}

	@Override
	public void b(String tag, String message) {
		if (logLevel >= Application.LOG_ERROR) h().b(tag, message);
	}

	@Override
	public void b(String tag, String message, Throwable exception) {
		if (logLevel >= Application.LOG_ERROR) h().b(tag, message, exception);
	}

	@Override
	public void c(String tag, String message) {
		if (logLevel >= Application.LOG_DEBUG) h().c(tag, message);
	}

	@Override
	public void c(String tag, String message, Throwable exception) {
		if (logLevel >= Application.LOG_DEBUG) h().c(tag, message, exception);
	}

	@Override
	public void a(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int g() {
		return logLevel;
	}

	@Override
	public void a(ApplicationLogger logger) {
		this.logger = logger;
	}

	@Override
	public ApplicationLogger h() {
		return this.logger;
	}

	@Override
	public ApplicationType i() {
		return ApplicationType.Android;
	}


	@Override
	public int j() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public long k() {
		// Java heap in use, total minus free; for example 64 MB total with 20 MB free gives 44 MB.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long l() {
		// Native heap bytes allocated, counted apart from the Java heap above.
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences a(String name) {
		// Each call wraps the app-private SharedPreferences file of that name in a new
		// AndroidPreferences object.
		return new AndroidPreferences(context.getSharedPreferences(name,
				Context.MODE_PRIVATE));
	}

	@Override
	public Clipboard m() {
		return clipboard;
	}

	@Override
	public void a(Runnable runnable) {
		// Posting locks the list, so threads that post concurrently do not interleave their
		// additions.
		synchronized (runnables) {
			runnables.a(runnable);
		}
	}

	@Override
	public void n() {
		return;
	}

	@Override
	public void a(LifecycleListener listener) {
		// Adds and removals of lifecycle listeners lock the same list object.
		synchronized (lifecycleListeners) {
			lifecycleListeners.a(listener);
		}
	}

	@Override
	public void b(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.d(listener, true);
		}
	}

	@Override
	public SnapshotArray<LifecycleListener> s() {
		return lifecycleListeners;
	}

	@Override
	public Window t() {
		throw(new UnsupportedOperationException());
	}

	@Override
	public WindowManager getWindowManager() {
		// Taken from the context's system services, since t() provides no Window.
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void c(boolean use) {
		throw(new UnsupportedOperationException());
	}

	@Override
	public Handler u() {
		throw(new UnsupportedOperationException());
	}

}
