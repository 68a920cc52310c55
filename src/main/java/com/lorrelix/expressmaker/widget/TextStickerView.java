/*
 * Draws a movable text sticker: text on a filled rounded box, with a rotate handle at the top-left
 * corner and a scale handle at the bottom-right. The box size comes from measuring the hint string
 * and is stretched by scaleX and scaleY. Each onDraw recomputes borderRect, the handle rects and
 * textBounds from centerX, centerY, rotation and those factors. On touch down the view picks a
 * mode by hit-testing the handles and then the box, and move events update the transform fields. A
 * release with little travel reports the text to OnTextSubmitListener. The first onMeasure sets
 * the transform, so drawing needs a measured view.
 */
package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.expressmaker.R;

public class TextStickerView extends View {

    /**
     * These three are shared by all instances. Each constructor overwrites them from dimension
     * resources, so the literal values only hold until the first view is built.
     */
    public static float textSize = 50f;
    public static int padding = 12;
    public static int handleRadius = 30;
    /**
     * Only clearText uses this, and it is null until setEditText is called.
     */
    private EditText editText;

    private Typeface typeface;

    public interface OnTextSubmitListener {
        void onSubmit(String text);
    }

    private String text, hint;

    private TextPaint textPaint = new TextPaint();
    private Paint borderPaint = new Paint();
    private Rect textBounds = new Rect();
    private RectF borderRect = new RectF();
    private Rect scaleIconBounds = new Rect();
    private Rect rotateIconBounds = new Rect();
    private RectF scaleHandleRect = new RectF();
    private RectF rotateHandleRect = new RectF();
    private Bitmap scaleIcon, rotateIcon;

    private static final int MODE_NONE = 2;
    private static final int MODE_MOVE = 3;
    private static final int MODE_ROTATE = 4;
    private static final int MODE_SCALE = 5;
    /**
     * The current gesture, set on ACTION_DOWN and put back to MODE_NONE on up or cancel.
     * ACTION_MOVE acts only in the move, rotate and scale modes.
     */
    private int mode = MODE_NONE;

    /**
     * Sticker position in view pixels: the text bounds are laid out with centerX as their
     * horizontal middle and centerY as the text baseline.
     */
    public int centerX = 0;
    public int centerY = 0;
    /**
     * The last touch point, used for incremental drags. For the handles it starts at the handle
     * centre rather than at the finger.
     */
    private float anchorX = 0;
    private float anchorY = 0;
    /**
     * Rotation in degrees, applied around borderRect's centre with Canvas.rotate, so positive
     * values turn clockwise on screen.
     */
    public float rotation = 0;
    public float scale = 1.0f;
    /**
     * scaleByDrag accumulates its distance ratio in scale, while the box and text are sized by
     * scaleX and scaleY.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * The first onMeasure clears this flag, so resetTransform runs once and not on every layout
     * pass.
     */
    private boolean needsInit = true;
    private boolean showBorder = true;
    OnTextSubmitListener listener;
    /**
     * The down and up coordinates decide whether a gesture counts as a tap.
     */
    float downTouchX = 0, downTouchY = 0, upTouchX = 0, upTouchY = 0;
    private int textColor = Color.BLACK;
    private int borderColor = Color.WHITE;

    public TextStickerView(Context context) {
        super(context);
        init(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textSize = context.getResources().getDimension(R.dimen.text_sticker_text_size);
        padding = (int) context.getResources().getDimension(R.dimen.text_sticker_padding);
        handleRadius = (int) context.getResources().getDimension(R.dimen.text_sticker_half);

        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ALKATIP_Basma_Tom.TTF");
        hint = context.getString(R.string.click_add_text);

        scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_scales);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_rotate);
        scaleIconBounds.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
        rotateIconBounds.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        // The handle rects are squares with sides twice handleRadius. Only their size matters
        // here, because drawSticker positions them on every draw.
        scaleHandleRect = new RectF(0, 0, handleRadius << 1, handleRadius << 1);
        rotateHandleRect = new RectF(0, 0, handleRadius << 1, handleRadius << 1);

        textPaint.setColor(textColor);
        // Centre alignment makes each drawText x coordinate the middle of the line, which drawText
        // relies on by passing the box's horizontal centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);

        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4);
    }


    public String getText() {
        return text;
    }

    public void setText(String txt) {
        // A null or empty string is replaced by the hint text, so after any setText the sticker is
        // drawn. Only before the first call is text null, and then onDraw skips drawing.
        if (TextUtils.isEmpty(txt))
            text = getContext().getString(R.string.click_add_text);
        else
            text = txt;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsInit) {
            needsInit = false;
            resetTransform();
        }
    }

    public void resetTransform() {
        // Centres the sticker horizontally, places it below the vertical middle by the face_height
        // dimension, and clears rotation and all scale factors.
        centerX = getMeasuredWidth() / 2;
        //因为在View中调用这个方法要设置的返回值是像素，而我们设置的是dp值，所以要做个单位转换，求出相对值
        centerY = getMeasuredHeight()/2 + (int) getContext().getResources().getDimension(R.dimen.face_height);
        rotation = 0;
        scale = 1;
        scaleX = 1;
        scaleY = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text))
            drawSticker(canvas);
    }

    public void drawSticker(Canvas canvas) {
        // The box is measured from the hint, not the current text, so its base size stays fixed
        // and longer text is shrunk to fit in drawText.
        textPaint.getTextBounds(hint, 0, hint.length(), textBounds);
        // getTextBounds returns bounds relative to the baseline, with a negative top. The offset
        // puts the horizontal middle at centerX and the baseline at centerY; for example, a 200 px
        // wide hint at centerX 540 starts at x 440.
        textBounds.offset(centerX - (textBounds.width() >> 1), centerY);
        borderRect.set(textBounds.left - padding, textBounds.top - padding, textBounds.right + padding, textBounds.bottom + padding);
        // Grows the padded box about its centre by scaleX and scaleY.
        applyScaleToRect(borderRect, scale);
        int halfOfHandleWidth = (int) scaleHandleRect.width() >> 1;
        // Handles are centred on the unrotated top-left and bottom-right corners, then orbited
        // around the box centre by rotation. The icons themselves are drawn unrotated.
        rotateHandleRect.offsetTo(borderRect.left - halfOfHandleWidth,
                borderRect.top - halfOfHandleWidth);
        scaleHandleRect.offsetTo(borderRect.right - halfOfHandleWidth,
                borderRect.bottom - halfOfHandleWidth);
        rotateRect(scaleHandleRect, borderRect.centerX(), borderRect.centerY(), rotation);
        rotateRect(rotateHandleRect, borderRect.centerX(), borderRect.centerY(), rotation);
        drawBorder(canvas);
        drawText(canvas);
        // Controls are skipped while showBorder is off, as after a touch outside the box, and
        // while the save_image preference is true.
        if (showBorder && !PrefUtils.getBoolean(getContext(), "save_image", false))
            drawControls(canvas);
    }

    public void drawText(Canvas canvas) {
        canvas.save();
        // textBounds is widened by the same factors as borderRect and becomes the area the lines
        // must fit. getRotatedBounds later reads this scaled value.
        applyScaleToBounds(textBounds, scale);
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(textColor);
        String[] texts = text.split("\n");
        // Each line gets an equal share of the box height. The zero-length branch covers text made
        // only of line breaks, which split turns into an empty array.
        float height = texts.length == 0 ? textBounds.height() : textBounds.height() / texts.length;
        float width = textBounds.width();
        float textSize = textPaint.getTextSize();
        for (int i = 0; i < texts.length; i++) {
            Rect rect = new Rect();
            textPaint.getTextBounds(texts[i], 0, texts[i].length(), rect);
            // Shrinks the paint one pixel at a time until the line fits both the box width and its
            // height share. For example, a line measuring 230 px in a 200 px box steps down until
            // its measured width is 200 or less.
            while (rect.width() > width || rect.height() > height) {
                textSize = textSize - 1;
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(texts[i], 0, texts[i].length(), rect);
            }
            // The x coordinate is the box's horizontal centre, matching the centre alignment.
            // Lines step down by the current text size from the vertical middle plus padding.
            canvas.drawText(texts[i], textBounds.left + textBounds.width() / 2, textBounds.top + textPaint.getTextSize() * i + textBounds.height() / 2 + padding, textPaint);
            // After each line the paint returns to the shared base size, so later hint
            // measurements in drawSticker start from that size.
            textPaint.setTextSize(TextStickerView.textSize);
        }
        canvas.restore();
    }

    public void drawBorder(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);
        // The box is filled here and stroked in drawControls with the same 10 px corner radius, so
        // the outline matches the fill.
        canvas.drawRoundRect(borderRect, 10, 10, borderPaint);
        canvas.restore();
    }

    public void drawControls(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(borderRect, 10, 10, borderPaint);
        canvas.restore();
        // Each handle icon is scaled from its full bitmap into its handle rect.
        canvas.drawBitmap(scaleIcon, scaleIconBounds, scaleHandleRect, null);
        canvas.drawBitmap(rotateIcon, rotateIconBounds, rotateHandleRect, null);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void onDimensionsChanged(int width, int height) {
    }

    /**
     * Reflects only the latest ACTION_MOVE: it is true if that event changed the position, so a
     * final zero-length move resets it.
     */
    private boolean moved = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is kept only for touches outside the sticker. Hits on a handle or the
        // box return true on down, so the view keeps receiving the gesture.
        boolean ret = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downTouchX = event.getX();
                downTouchY = event.getY();
                // Where rects overlap, the scale handle wins over the rotate handle, and the
                // rotate handle wins over the box.
                if (scaleHandleRect.contains(x, y)) {
                    ret = true;
                    showBorder = true;
                    mode = MODE_SCALE;
                    anchorX = scaleHandleRect.centerX();
                    anchorY = scaleHandleRect.centerY();
                } else if (rotateHandleRect.contains(x, y)) {
                    ret = true;
                    showBorder = true;
                    mode = MODE_ROTATE;
                    anchorX = rotateHandleRect.centerX();
                    anchorY = rotateHandleRect.centerY();
                } else if (borderRect.contains(x, y)) {
                    ret = true;
                    showBorder = true;
                    mode = MODE_MOVE;
                    anchorX = x;
                    anchorY = y;
                } else {
                    // A touch outside the sticker hides the controls and redraws without them.
                    showBorder = false;
                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                ret = false;
                upTouchX = event.getX();
                upTouchY = event.getY();
                float offsetMoveX = downTouchX - upTouchX;
                float offsetMoveY = downTouchY - upTouchY;
                // A release within 10 px of the down point on both axes counts as a tap and hands
                // the current text to the listener.
                if (Math.abs(offsetMoveX) < 10 && Math.abs(offsetMoveY) < 10) {
                    if (listener != null)
                        listener.onSubmit(text);
                }
                mode = MODE_NONE;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                ret = true;
                if (mode == MODE_MOVE) {
                    mode = MODE_MOVE;
                    // Deltas are taken from the previous event and the anchor advances afterwards,
                    // so the sticker follows the finger step by step.
                    float offsetX = x - anchorX;
                    float offsetY = y - anchorY;
                    centerX += offsetX;
                    centerY += offsetY;
                    if (offsetX != 0 || offsetY != 0) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                    invalidate();
                    anchorX = x;
                    anchorY = y;
                } else if (mode == MODE_ROTATE) {
                    mode = MODE_ROTATE;
                    float offsetX = x - anchorX;
                    float offsetY = y - anchorY;
                    if (offsetX != 0 || offsetY != 0) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                    rotateByDrag(offsetX, offsetY);
                    invalidate();
                    anchorX = x;
                    anchorY = y;
                } else if (mode == MODE_SCALE) {
                    mode = MODE_SCALE;
                    float offsetX = x - anchorX;
                    float offsetY = y - anchorY;
                    if (offsetX != 0 || offsetY != 0) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                    scaleByDrag(offsetX, offsetY);
                    invalidate();
                    anchorX = x;
                    anchorY = y;
                }
            }
            break;
        }
        return ret;
    }

    public boolean isMoved() {
        return moved;
    }

    public void setOnTextSubmitListener(OnTextSubmitListener listener) {
        this.listener = listener;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void clearText() {
        // Empties the attached EditText only; the sticker's own text stays unchanged.
        if (editText != null) {
            editText.setText(null);
        }
    }

    public void rotateByDrag(float dx, float dy) {
        // Turns a handle drag into a rotation around the box centre. The angle is the one between
        // the centre-to-handle vector before and after adding the drag.
        float fixedPointX = borderRect.centerX();
        float fixedPointY = borderRect.centerY();
        float oppositePointX = rotateHandleRect.centerX();
        float oppositePointY = rotateHandleRect.centerY();

        float lastVectorX = oppositePointX - fixedPointX;
        float lastVectorY = oppositePointY - fixedPointY;
        float currentVectorX = oppositePointX + dx - fixedPointX;
        float currentVectorY = oppositePointY + dy - fixedPointY;
        // cosine of the angle between the handle's previous and current position around the centre
        double angleCoefficient = (lastVectorX * currentVectorX + lastVectorY * currentVectorY)
                / ((float) Math.sqrt(lastVectorX * lastVectorX + lastVectorY * lastVectorY)
                * (float) Math.sqrt(currentVectorX * currentVectorX + currentVectorY * currentVectorY));
        // Rounding can push the cosine just outside [-1, 1], where acos would give NaN, so such a
        // step is dropped.
        if (angleCoefficient > 1 || angleCoefficient < -1) return;

        // The sign of the cross product picks the direction, positive meaning clockwise on screen.
        // For example, centre (0,0), handle (10,0) and drag (0,10) give a cosine of
        // 100/(10×14.14)≈0.707, acos of 45° and a cross product of 100, so rotation grows by 45.
        float xoffsetCoefficient = currentVectorY * lastVectorX - currentVectorX * lastVectorY;
        int flag = xoffsetCoefficient > 0 ? 1 : -1;
        rotation = flag * (float) Math.toDegrees(Math.acos(angleCoefficient)) + rotation;
    }

    public void scaleByDrag(float dx, float dy) {
        float fixedPointX = borderRect.centerX();
        float fixedPointY = borderRect.centerY();
        float oppositePointX = scaleHandleRect.centerX();
        float oppositePointY = scaleHandleRect.centerY();

        // The handle's earlier point is taken as its current centre minus the drag, so the ratios
        // compare the present distance from the centre with that earlier one.
        float lastMovePointX = oppositePointX - dx;
        float lastMovePointY = oppositePointY - dy;
        float lastLineLength = (float) Math.sqrt((fixedPointX - oppositePointX) * (fixedPointX - oppositePointX) + (fixedPointY - oppositePointY) * (fixedPointY - oppositePointY));
        float currentLength = (float) Math.sqrt((fixedPointX - lastMovePointX) * (fixedPointX - lastMovePointX) + (fixedPointY - lastMovePointY) * (fixedPointY - lastMovePointY));
        // For example, centre (0,0), handle (100,50) and drag (10,5) give an earlier point of
        // (90,45) and lengths of 111.8 and 100.6. cs, csx and csy are each about 1.11, so the
        // sticker grows about 11%.
        float cs = lastLineLength / currentLength;

        float csx = Math.abs((fixedPointX - oppositePointX) / (fixedPointX - lastMovePointX));
        float csy = Math.abs((fixedPointY - oppositePointY) / (fixedPointY - lastMovePointY));

        scale *= cs;
        scaleX *= csx;
        scaleY *= csy;
        float borderWidth = borderRect.width() * scaleX;
        float borderHeight = borderRect.height() * scaleY;

        // Each axis factor is undone when borderRect's width or height times the new factor falls
        // under 150 or 100 px. That axis then stops shrinking while the other may still change.
        if (borderHeight < 100)
            scaleY /= csy;
        if (borderWidth < 100 * 1.5)
            scaleX /= csx;
    }

    /**
     * 带权重的矩形居中缩放
     */
    public void applyScaleToRect(RectF rect, float scale) {
        // For example, width 100 and scaleX 1.5 give 150, so 25 comes off the left and 25 goes
        // onto the right, keeping the centre fixed.
        float width = rect.width();
        float height = rect.height();
        float widthScaled = scaleX * width;
        float heightScaled = scaleY * height;
        float left = (widthScaled - width) / 2;
        float top = (heightScaled - height) / 2;
        rect.left -= left;
        rect.top -= top;
        rect.right += left;
        rect.bottom += top;
    }

    public void applyScaleToBounds(Rect bounds, float scale) {
        float width = bounds.width();
        float height = bounds.height();
        float widthScaled = scaleX * width;
        float heightScaled = scaleY * height;
        float left = (widthScaled - width) / 2;
        float top = (heightScaled - height) / 2;
        // Compound assignment narrows the float offset to int, so the integer bounds move by the
        // truncated amount.
        bounds.left -= left;
        bounds.top -= top;
        bounds.right += left;
        bounds.bottom += top;
    }

    public void rotateRect(RectF rect, float px, float py, float degrees) {
        // Moves the rect so that its centre turns by the given degrees around (px, py), while its
        // size and axis alignment stay the same. For example, centre (10,0) turned about (0,0) by
        // 90 lands on (0,10).
        float x = rect.centerX();
        float y = rect.centerY();
        float left = (float) Math.sin(Math.toRadians(degrees));
        float right = (float) Math.cos(Math.toRadians(degrees));
        float dx = (x - px) * right + px - (y - py) * left;
        float dy = left * (x - px) + (right * (y - py) + py);
        rect.offset(dx - x, dy - y);
    }

    public Rect getRotatedBounds() {
        Rect newRect;

        // len is half the diagonal and ag is the diagonal's angle from the horizontal. The four
        // corners lie len from the centre at angles of rotation plus or minus ag, on either side.
        float len = (float) Math.sqrt(Math.pow((textBounds.bottom - textBounds.top) / 2, 2) +
                Math.pow((textBounds.right - textBounds.left) / 2, 2));
        float cenX = (textBounds.right + textBounds.left) / 2;
        float cenY = (textBounds.bottom + textBounds.top) / 2;
        double ag = Math.acos((textBounds.right - textBounds.left) / 2 / len);

        newRect = new Rect();
        // Starting from the integer extremes lets the first corner set every edge.
        newRect.left = Integer.MAX_VALUE;
        newRect.right = Integer.MIN_VALUE;
        newRect.top = Integer.MAX_VALUE;
        newRect.bottom = Integer.MIN_VALUE;
        float rota = rotation;

        float pointX1 = (float) (cenX - len * Math.cos(Math.toRadians(rota) + ag));
        float pointY1 = (float) (cenY - len * Math.sin(Math.toRadians(rota) + ag));
        newRect.left = (int) Math.min(newRect.left, pointX1);
        newRect.right = (int) Math.max(newRect.right, pointX1);
        newRect.top = (int) Math.min(newRect.top, pointY1);
        newRect.bottom = (int) Math.max(newRect.bottom, pointY1);

        float pointX2 = (float) (cenX - len * Math.cos(Math.toRadians(rota) - ag));
        float pointY2 = (float) (cenY - len * Math.sin(Math.toRadians(rota) - ag));
        newRect.left = (int) Math.min(newRect.left, pointX2);
        newRect.right = (int) Math.max(newRect.right, pointX2);
        newRect.top = (int) Math.min(newRect.top, pointY2);
        newRect.bottom = (int) Math.max(newRect.bottom, pointY2);

        float pointX3 = (float) (cenX + len * Math.cos(Math.toRadians(rota) - ag));
        float pointY3 = (float) (cenY + len * Math.sin(Math.toRadians(rota) - ag));
        newRect.left = (int) Math.min(newRect.left, pointX3);
        newRect.right = (int) Math.max(newRect.right, pointX3);
        newRect.top = (int) Math.min(newRect.top, pointY3);
        newRect.bottom = (int) Math.max(newRect.bottom, pointY3);

        float pointX4 = (float) (cenX + len * Math.cos(Math.toRadians(rota) + ag));
        float pointY4 = (float) (cenY + len * Math.sin(Math.toRadians(rota) + ag));
        newRect.left = (int) Math.min(newRect.left, pointX4);
        newRect.right = (int) Math.max(newRect.right, pointX4);
        newRect.top = (int) Math.min(newRect.top, pointY4);
        newRect.bottom = (int) Math.max(newRect.bottom, pointY4);

        // The result is the axis-aligned box around textBounds, rotated and as last scaled by
        // drawText, so it is only current after a draw.
        return newRect;
    }
}
