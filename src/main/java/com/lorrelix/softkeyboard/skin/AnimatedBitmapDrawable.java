/*
 * Plays a frame animation by decoding encoded image byte arrays into a small queue of bitmaps
 * rather than holding every frame decoded. setAnimation copies the frame data, registers a
 * listener that marks a change and invalidates whenever the animator's int value moves, and
 * pre-decodes up to four frames. After each change, draw takes the next bitmap from the queue,
 * scales it into the bounds, then decodes one more frame into the bitmap it replaced, wrapping to
 * the start of the list. setAnimation must run before start.
 */
package com.lorrelix.softkeyboard.skin;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AnimatedBitmapDrawable extends BitmapDrawable {
    private static final int PREFETCH_COUNT = 4;
    /**
     * Frames waiting to be shown: draw takes from the head and each decode appends to the tail.
     */
    private LinkedList<Bitmap> decodedFrames = new LinkedList<>();
    private List<byte[]> frameData = new ArrayList<>(32);
    private BitmapFactory.Options decodeOptions;
    /**
     * Last value seen from the animator, used only to notice a change; which frame is shown comes
     * from queue order, not from this value.
     */
    private int animatedFrame = -1;
    private boolean frameChanged;
    private Bitmap currentBitmap;
    private Bitmap previousBitmap;
    private Rect sourceRect;
    private int nextFrameIndex;
    private ValueAnimator animator;

    public AnimatedBitmapDrawable(BitmapFactory.Options options) {
        decodeOptions = options;
    }

    private void decodeFrame(byte[] data) {
        try {
            decodedFrames.add(BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions));
        } catch (Exception e) {
            //复用 inBitmap 解码失败时，不再复用，重新解码
            decodeOptions.inBitmap = null;
            decodedFrames.add(BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions));
        }
    }

    private Bitmap pollBitmap() {
        return decodedFrames.poll();
    }

    public void setAnimation(ValueAnimator animator, List<byte[]> frameData) {
        try {
            this.animator = animator;
            decodedFrames.clear();
            this.frameData.clear();
            this.frameData.addAll(frameData);
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator must yield Integer values, as ValueAnimator.ofInt does; any
                    // other type fails this cast.
                    int frame = (int) animation.getAnimatedValue();
                    if (animatedFrame != frame) {
                        animatedFrame = frame;
                        frameChanged = true;
                        invalidateSelf();
                    }
                }
            });
            // inBitmap is cleared before each prefetch so no queued frame decodes into a bitmap
            // left in decodeOptions by an earlier run, which would overwrite a frame already
            // queued.
            for (int i = 0; i < PREFETCH_COUNT; i++) {
                if (i < this.frameData.size()) {
                    decodeOptions.inBitmap = null;
                    decodeFrame(this.frameData.get(i));
                }
            }
            // Index of the last prefetched frame: 10 frames give 3, so the next decode reads frame
            // 4; 3 frames give 2, which the next draw wraps to 0.
            nextFrameIndex = Math.min(PREFETCH_COUNT, this.frameData.size()) - 1;
        } catch (Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stop(){
        if (animator != null){
            animator.end();
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        try {
            if (frameChanged) {
                // The outgoing bitmap is kept so its memory can be reused for the next decode; an
                // empty queue makes poll return null and nothing is drawn.
                previousBitmap = currentBitmap;
                currentBitmap = pollBitmap();
            }
            if (currentBitmap != null) {
                //复用了 sourceRect
                if (sourceRect == null) {
                    sourceRect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                } else {
                    sourceRect.right = currentBitmap.getWidth();
                    sourceRect.bottom = currentBitmap.getHeight();
                }
                canvas.drawBitmap(currentBitmap, sourceRect, getBounds(), getPaint());
            }

            if (frameChanged) {
                frameChanged = false;
                // Set only after drawing, so the bitmap on screen is never decoded into; each
                // change takes one frame off the queue and adds one, keeping its size constant.
                decodeOptions.inBitmap = previousBitmap;
                //decode the next frame
                nextFrameIndex++;
                if (nextFrameIndex >= frameData.size()) {
                    nextFrameIndex = nextFrameIndex % frameData.size();
                }
                decodeFrame(frameData.get(nextFrameIndex));
            }
        } catch (Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
    }

}
