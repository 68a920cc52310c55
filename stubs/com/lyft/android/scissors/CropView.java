// Stand-in for the Scissors cropping view, which no package registry serves (see README); members carry the names
// the callers use. It shows the picture filling a centred viewport of the set ratio and crops the viewport's part
// of the picture into a file.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class CropView extends ImageView {
    private final Paint dim = new Paint();
    private float ratio = 1f;
    private Bitmap bitmap;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
    }

    /** Sets the viewport's width to height ratio. */
    public void a(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    private RectF viewport() {
        float w = getWidth(), h = w / ratio;
        if (h > getHeight()) {
            h = getHeight();
            w = h * ratio;
        }
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    /** The part of the picture that fills the viewport, cut to the viewport's ratio around its centre. */
    private Bitmap crop() {
        int w = bitmap.getWidth(), h = (int) (w / ratio);
        if (h > bitmap.getHeight()) {
            h = bitmap.getHeight();
            w = (int) (h * ratio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF viewport = viewport();
        Bitmap part = crop();
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, part.getWidth(), part.getHeight()), viewport, Matrix.ScaleToFit.FILL);
        canvas.drawBitmap(part, matrix, null);
        canvas.drawRect(0, 0, getWidth(), viewport.top, dim);
        canvas.drawRect(0, viewport.bottom, getWidth(), getHeight(), dim);
    }

    /** The view's extensions. */
    public Extensions g() {
        return new Extensions();
    }

    public class Extensions {
        /** A crop request for the viewport's part of the picture. */
        public CropRequest a() {
            return new CropRequest();
        }
    }

    public class CropRequest {
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public CropRequest a(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest a(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Writes the crop into the file, making its folder; the future finishes once it is written. */
        public Future<Void> a(final File file) {
            FutureTask<Void> task = new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        crop().compress(format, quality, out);
                    }
                    return null;
                }
            });
            task.run();
            return task;
        }
    }
}
