/*
 * ImageView that clips its image to a circle or a rounded rectangle, optionally tints it, and
 * strokes up to two borders. Styled attributes and setters fill the shape fields. updateRadii
 * computes the outer and inner corner radii, onSizeChanged derives borderRect and imageRect, and
 * onDraw draws the image into an offscreen layer, masks it with the shape path and then strokes
 * the border on top. Setters pass sizes through DimenUtil.dpToPx and recompute only the pieces
 * that depend on what they changed before invalidating.
 */
package com.lorrelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorrelix.util.DimenUtil;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class NiceImageView extends AppCompatImageView {

    /**
     * Kept only for the size conversions in the setters.
     */
    private Context context;

    /**
     * When true, the corner fields are ignored and the shape is a circle whose radius is half the
     * shorter side.
     */
    private boolean isCircle;

    /**
     * 为true时图像不缩小，边框直接覆盖在图像上
     */
    private boolean isSquare;

    /**
     * 矩形的圆角大小
     */
    private int cornerRadius;

    /**
     * 如果不是统一的圆角，则分别设置四个角的大小
     */
    private int cornerTopLeft;
    private int cornerTopRight;
    private int cornerBottomLeft;
    private int cornerBottomRight;

    /**
     * 边框size、color
     */
    private int borderWidth;
    /**
     * Defaults to white and stays white unless set by attribute or setter.
     */
    private int borderColor = Color.WHITE;

    /**
     * 边框内侧的覆盖层的size、color
     */
    private int borderOverlayWidth;
    private int borderOverlayColor = Color.WHITE;

    /**
     * 覆盖层颜色
     */
    private int overlayColor;

    /**
     * 圆形时的圆的半径
     */
    private float radius;

    /**
     * 绘制用的路径
     */
    private Path path;

    /**
     * 边框外层的矩形size
     */
    private RectF borderRect;

    /**
     * 内层圆角的矩形size
     */
    private RectF imageRect;

    /**
     * One Paint and the shared path are reused for the mask, the tint and the borders, so each
     * step resets or reconfigures them.
     */
    private Paint paint;

    /**
     * 圆角的弧度，最外层
     */
    private float[] radii;

    /**
     * 圆角的弧度，去除边框占用的值后
     */
    private float[] innerRadii;

    /**
     * Set only in onSizeChanged, and 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * API 27及以下使用{@link PorterDuff.Mode#DST_IN}模式；以上使用取反的{@link PorterDuff.Mode#DST_OUT}模式
     */
    private Xfermode xfermode;
    /**
     * Created only above API 27; on older versions it stays null and is never used.
     */
    private Path overlayPath;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, 0, 0);
        // 下标对应 R.styleable.NiceImageView 中的属性
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            // getIndexCount visits only attributes actually set, so each field keeps its default
            // when its attribute is absent.
            int attr = typedArray.getIndex(i);
            if (attr == 10) {
                isSquare = typedArray.getBoolean(attr, isSquare);
            } else if (attr == 9) {
                isCircle = typedArray.getBoolean(attr, isCircle);
            } else if (attr == 1) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == 0) {
                borderColor = typedArray.getColor(attr, borderColor);
            } else if (attr == 8) {
                borderOverlayWidth = typedArray.getDimensionPixelSize(attr, borderOverlayWidth);
            } else if (attr == 7) {
                borderOverlayColor = typedArray.getColor(attr, borderOverlayColor);
            } else if (attr == 4) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == 5) {
                cornerTopLeft = typedArray.getDimensionPixelSize(attr, cornerTopLeft);
            } else if (attr == 6) {
                cornerTopRight = typedArray.getDimensionPixelSize(attr, cornerTopRight);
            } else if (attr == 2) {
                cornerBottomLeft = typedArray.getDimensionPixelSize(attr, cornerBottomLeft);
            } else if (attr == 3) {
                cornerBottomRight = typedArray.getDimensionPixelSize(attr, cornerBottomRight);
            } else if (attr == 11) {
                overlayColor = typedArray.getColor(attr, overlayColor);
            }
        }
        // The array is handed back for reuse and must not be read after this.
        typedArray.recycle();

        // Eight values: an x and y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left, as Path.addRoundRect expects.
        radii = new float[8];
        innerRadii = new float[8];
        borderRect = new RectF();
        imageRect = new RectF();
        paint = new Paint();
        path = new Path();

        if (Build.VERSION.SDK_INT <= 27) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            // 使用DST_OUT模式绘制路径以外的区域
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            overlayPath = new Path();
        }

        // Runs before any size is known. Radii depend only on the attributes, while the rectangles
        // wait for onSizeChanged.
        updateRadii();
        updateOverlayWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // borderRect must come first because updateImageRect copies it when isSquare is set.
        updateBorderRect();
        updateImageRect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is bounded by imageRect, so the xfermode below erases only image pixels in the
        // layer and never what lies behind the view.
        canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG); // 离屏绘制

        if (!isSquare) {
            // Example: width 100, borderWidth 4 and overlay width 2 give (100 - 8 - 4) / 100 =
            // 0.88, so the image spans about 88 px, centred.
            float widthScale = (viewWidth - 2.0f * borderWidth - 2.0f * borderOverlayWidth) * 1.0f / viewWidth;
            float heightScale = (viewHeight - 2.0f * borderWidth - 2.0f * borderOverlayWidth) * 1.0f / viewHeight;
            canvas.scale(widthScale, heightScale, viewWidth / 2.0f, viewHeight / 2.0f); // 让图像缩小一些，为边框留出位置
        }

        super.onDraw(canvas); // 绘制出 src image

        // Reset because drawBorder left the paint in stroke style with a border colour from the
        // previous frame.
        paint.reset();
        path.reset();

        // 圆或者矩形
        if (isCircle) {
            // The mask path is drawn under the same scale as the image, so it shrinks together
            // with it.
            path.addCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, Path.Direction.CCW);
        } else {
            path.addRoundRect(imageRect, innerRadii, Path.Direction.CCW);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode); // 设置混合模式

        // 绘制此部分覆盖出现边框的区域
        if (Build.VERSION.SDK_INT <= 27) {
            // DST_IN keeps image pixels only where the filled path covers them.
            canvas.drawPath(path, paint);
        } else {
            overlayPath.reset();
            // The rectangle minus the shape is the area outside the path. DST_OUT erases the image
            // there, giving the same result as DST_IN on older versions.
            overlayPath.addRect(imageRect, Path.Direction.CCW);
            overlayPath.op(path, Path.Op.DIFFERENCE); // 减掉所需要绘制的路径
            canvas.drawPath(overlayPath, paint); // 绘制圆角补齐的部分
        }

        paint.setXfermode(null); // 还原混合模式

        // 在边框内部绘制有颜色的覆盖层
        if (overlayColor != 0) {
            // Drawn with no xfermode, so the colour's alpha decides how strongly the shape is
            // tinted. The default of 0 skips this step.
            paint.setColor(overlayColor);
            canvas.drawPath(path, paint);
        }

        // Restoring composites the layer and undoes the scale, so the border is drawn at full
        // size.
        canvas.restore();

        drawBorder(canvas);
    }

    /**
     * 绘制外部边框
     */
    private void drawBorder(Canvas canvas) {
        // The main ring is stroked at the radius minus half its width, so the whole stroke lies
        // inside the circle, and the overlay ring sits just inside it. Example: radius 50, border
        // 4 and overlay 2 give strokes centred at 48 and 45.
        if (isCircle) {
            if (borderWidth > 0) {
                drawCircleBorder(canvas, borderWidth, borderColor, radius - borderWidth / 2.0f);
            }

            if (borderOverlayWidth > 0) {
                drawCircleBorder(canvas, borderOverlayWidth, borderOverlayColor, radius - borderWidth - borderOverlayWidth / 2.0f);
            }
        } else {
            // Rectangles get only the main border, since updateOverlayWidth keeps the overlay
            // width at 0 outside circle mode.
            if (borderWidth > 0) {
                drawRoundBorder(canvas, borderWidth, borderColor, borderRect, radii);
            }
        }
    }

    /**
     * 绘制圆形边框
     */
    private void drawCircleBorder(Canvas canvas, int borderWidth, int borderColor, float radius) {
        setupBorderPaint(borderWidth, borderColor);
        path.addCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void drawRoundBorder(Canvas canvas, int borderWidth, int borderColor, RectF borderRect, float[] radii) {
        setupBorderPaint(borderWidth, borderColor);
        path.addRoundRect(borderRect, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void setupBorderPaint(int borderWidth, int borderColor) {
        // Clears the shared path so the border stroke does not also trace the mask shape left over
        // from onDraw.
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void updateBorderRect() {
        // In circle mode borderRect is left unchanged. Example: a 200x100 view with a 4 px border
        // gives (2, 2, 198, 98), the centre line of the stroke, so the full stroke stays inside
        // the view.
        if (!isCircle) {
            // 矩形时，边框矩形向内缩进半个边框宽度
            borderRect.set(borderWidth / 2.0f, borderWidth / 2.0f, viewWidth - borderWidth / 2.0f, viewHeight - borderWidth / 2.0f);
        }
    }

    private void updateImageRect() {
        if (isCircle) {
            // 圆形时，以视图中心为圆心、较短边的一半为半径
            radius = Math.min(viewWidth, viewHeight) / 2.0f;
            imageRect.set(viewWidth / 2.0f - radius, viewHeight / 2.0f - radius, viewWidth / 2.0f + radius, viewHeight / 2.0f + radius);
        } else {
            // 矩形时，可绘制部分是 0->width，0->height 范围
            imageRect.set(0, 0, viewWidth, viewHeight);
            // isSquare switches to the inset border rectangle instead, so the unscaled image is
            // masked at the stroke's centre line and the border covers its edge.
            if (isSquare) {
                imageRect.set(borderRect);
            }
        }
    }

    /**
     * Does nothing in circle mode, keeping the earlier values.
     */
    private void updateRadii() {
        if (!isCircle) {
            // A positive cornerRadius overrides all four per-corner fields.
            if (cornerRadius > 0) {
                for (int i = 0; i < radii.length; i++) {
                    radii[i] = cornerRadius;
                    // Inner radii are reduced by half the border width so they follow the inner
                    // edge of the stroke: a radius of 12 with a border of 4 gives 10.
                    innerRadii[i] = cornerRadius - borderWidth / 2.0f;
                }
            } else {
                radii[0] = radii[1] = cornerTopLeft;
                radii[2] = radii[3] = cornerTopRight;
                radii[4] = radii[5] = cornerBottomRight;
                radii[6] = radii[7] = cornerBottomLeft;

                innerRadii[0] = innerRadii[1] = cornerTopLeft - borderWidth / 2.0f;
                innerRadii[2] = innerRadii[3] = cornerTopRight - borderWidth / 2.0f;
                innerRadii[4] = innerRadii[5] = cornerBottomRight - borderWidth / 2.0f;
                innerRadii[6] = innerRadii[7] = cornerBottomLeft - borderWidth / 2.0f;
            }
        }
    }

    /**
     * individual set to true zeroes cornerRadius so that updateRadii uses the per-corner fields.
     */
    private void refreshCornerRadius(boolean individual) {
        if (individual) {
            cornerRadius = 0;
        }

        updateRadii();
        updateBorderRect();
        invalidate();
    }

    /**
     * Rectangles have no overlay ring. Forcing its width to 0 also removes it from the shrink
     * factor in onDraw.
     */
    private void updateOverlayWidth() {
        if (!isCircle) {
            borderOverlayWidth = 0;
        }
    }

    public void setSquare(boolean square) {
        this.isSquare = square;
        // Only imageRect depends on isSquare, because borderRect is already current.
        updateImageRect();
        invalidate();
    }

    public void setCircle(boolean circle) {
        // Order matters: the overlay width and radii come first, then borderRect before imageRect,
        // which may copy it. Leaving circle mode zeroes the overlay width, and returning to circle
        // mode does not bring it back.
        this.isCircle = circle;
        updateOverlayWidth();
        updateRadii();
        updateBorderRect();
        updateImageRect();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // The converted value is truncated to int.
        this.borderWidth = (int) DimenUtil.dpToPx(context, borderWidth);
        // The border width feeds the inner radii and borderRect, so both are recomputed;
        // cornerRadius is left as it is.
        refreshCornerRadius(false);
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderOverlayWidth(int borderOverlayWidth) {
        // Outside circle mode, updateOverlayWidth sets this straight back to 0.
        this.borderOverlayWidth = (int) DimenUtil.dpToPx(context, borderOverlayWidth);
        updateOverlayWidth();
        invalidate();
    }

    public void setBorderOverlayColor(@ColorInt int borderOverlayColor) {
        this.borderOverlayColor = borderOverlayColor;
        invalidate();
    }

    /**
     * The per-corner fields are kept, but they are ignored while this value is positive.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = (int) DimenUtil.dpToPx(context, cornerRadius);
        refreshCornerRadius(false);
    }

    /**
     * Setting any single corner zeroes cornerRadius, so the corners not set fall back to their own
     * fields, which default to 0.
     */
    public void setCornerTopLeft(int cornerTopLeft) {
        this.cornerTopLeft = (int) DimenUtil.dpToPx(context, cornerTopLeft);
        refreshCornerRadius(true);
    }

    public void setCornerTopRight(int cornerTopRight) {
        this.cornerTopRight = (int) DimenUtil.dpToPx(context, cornerTopRight);
        refreshCornerRadius(true);
    }

    public void setCornerBottomLeft(int cornerBottomLeft) {
        this.cornerBottomLeft = (int) DimenUtil.dpToPx(context, cornerBottomLeft);
        refreshCornerRadius(true);
    }

    public void setCornerBottomRight(int cornerBottomRight) {
        this.cornerBottomRight = (int) DimenUtil.dpToPx(context, cornerBottomRight);
        refreshCornerRadius(true);
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }
}
