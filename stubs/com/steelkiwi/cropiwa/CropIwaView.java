// Stand-in for the CropIwa cropping library, which no package registry serves (see README); members carry the names
// the callers use. It shows the picture fitted in the view under a centred crop window of the configured aspect
// ratio, and crops what lies under the window into the file the save config names.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.steelkiwi.cropiwa.config.d;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends View {
    private final Overlay overlay = new Overlay();
    private final ImageConfig imageConfig = new ImageConfig();
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private c listener;

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    /** The crop overlay's settings. */
    public Overlay a() {
        return overlay;
    }

    /** The picture's zoom settings. */
    public ImageConfig b() {
        return imageConfig;
    }

    /** Loads the picture at the uri. */
    public void a(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        invalidate();
    }

    /** Called with the saved file's uri once a crop is written. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Crops what lies under the window, scales it to the config's size and saves it. */
    public void a(d config) {
        if (bitmap == null) {
            return;
        }
        RectF image = imageRect();
        RectF window = cropWindow();
        float scale = bitmap.getWidth() / image.width();
        int x = (int) Math.max(0, (window.left - image.left) * scale);
        int y = (int) Math.max(0, (window.top - image.top) * scale);
        int w = (int) Math.min(bitmap.getWidth() - x, window.width() * scale);
        int h = (int) Math.min(bitmap.getHeight() - y, window.height() * scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
        if (config.width > 0 && config.height > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, config.width, config.height, true);
        }
        try (OutputStream out = new FileOutputStream(config.uri.getPath())) {
            cropped.compress(config.format, config.quality, out);
        } catch (Exception e) {
            return;
        }
        if (listener != null) {
            listener.a(config.uri);
        }
    }

    private RectF imageRect() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    private RectF cropWindow() {
        RectF image = bitmap != null ? imageRect() : new RectF(0, 0, getWidth(), getHeight());
        float ratio = overlay.ratio != null ? overlay.ratio.width / (float) overlay.ratio.height : 1f;
        float w = image.width() * 0.8f, h = w / ratio;
        if (h > image.height() * 0.8f) {
            h = image.height() * 0.8f;
            w = h * ratio;
        }
        return new RectF(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF image = imageRect();
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), image, Matrix.ScaleToFit.FILL);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF window = cropWindow();
        canvas.drawRect(0, 0, getWidth(), window.top, dim);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dim);
        canvas.drawRect(window, border);
    }

    /** The listener told of a saved crop. */
    public interface c {
        void a(Uri outputUri);
    }

    /** Overlay settings: dynamic crop, grid and aspect ratio; p() applies them. */
    public class Overlay {
        a_2 ratio;

        public Overlay c(boolean dynamicCrop) {
            return this;
        }

        public Overlay b(boolean drawGrid) {
            return this;
        }

        public Overlay a(boolean fixedRatio) {
            return this;
        }

        public Overlay a(a_2 ratio) {
            this.ratio = ratio;
            return this;
        }

        public void p() {
            invalidate();
        }
    }

    /** Zoom settings: least and greatest scale; h() applies them. */
    public class ImageConfig {
        public ImageConfig a(float minScale) {
            return this;
        }

        public ImageConfig b(float maxScale) {
            return this;
        }

        public void h() {
            invalidate();
        }
    }
}
