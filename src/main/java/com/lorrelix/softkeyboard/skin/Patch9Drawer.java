/*
 * Draws a region of a skin bitmap into a destination rectangle on a Canvas in one of three ways:
 * stretched whole, aspect-fitted, or split into border and middle pieces in the manner of a
 * nine-patch. drawPatch9 reads four border widths and mode codes from a Patch9InfoParam and
 * compares the destination size with the source size. It then sends each piece to drawRegion
 * (stretch to a rectangle), drawRegionClipped (copy at natural size) or one of the tiling helpers.
 * Each helper clamps the source rectangle to the bitmap's right and bottom edges before drawing.
 * No state is kept between calls, and every draw builds its own Rect and Paint objects.
 */
package com.lorrelix.softkeyboard.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Patch9Drawer {
    /**
     * For both horizon_type and vertical_type, mode 0 and mode 2 stretch the middle pieces and
     * mode 1 tiles them. The pieces drawn depend only on how the destination size compares with
     * the source size. The method returns true on every path that returns, because each branch
     * that is entered sets isDrawMid, and the last branch is skipped only when isDrawMid is
     * already true.
     */
    public static boolean drawPatch9(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH, Patch9InfoParam patch9Param) {
        int border_left = patch9Param.getBorderLeft();
        int border_top = patch9Param.getBorderTop();
        int border_right = patch9Param.getBorderRight();
        int border_bottom = patch9Param.getBorderBottom();
        // Both mode codes stay 0, which means stretch, when the type is not 0, 1 or 2.
        int horizon_type = 0;
        int vertical_type = 0;
        boolean isDrawMid = false;
        // Type 2 applies one mode to both axes, type 0 takes separate horizontal and vertical
        // modes, and type 1 aspect-fits the whole source at once.
        switch (patch9Param.getType()) {
            case 2:
                horizon_type = patch9Param.getTotalType();
                vertical_type = patch9Param.getTotalType();
                break;
            case 1:
                horizon_type = 2;
                vertical_type = 2;
                // Aspect fit has already drawn the fitted area, so isDrawMid becomes true and the
                // nine-piece branch further down is skipped. The three size branches above it
                // still run if their size test holds.
                isDrawMid = drawAspectFit(canvas, bitmap, dstX, dstY, dstW, dstH, srcX, srcY, srcW, srcH);
                break;
            case 0:
                horizon_type = patch9Param.getHorizontalType();
                vertical_type = patch9Param.getVeritalType();
                break;
            default:
                break;
        }
        // When the destination is no wider and strictly shorter than the source, the whole source
        // is stretched over it with no border handling, for example a 120x60 source into 100x40.
        if (dstW <= srcW && dstH < srcH) {
            isDrawMid = drawScaled(canvas, bitmap, dstX, dstY, dstW, dstH, srcX, srcY, srcW, srcH);
        }else if (dstH < srcH) {
            //左侧
            drawRegion(canvas, bitmap, dstX, dstY, border_left, dstH, srcX, srcY, border_left, srcH);
            //中心
            switch (horizon_type) {
                // This branch is reached when the destination is wider but shorter than the
                // source. The border columns keep their source width, while all three columns are
                // squeezed vertically from srcH to dstH.
                case 0:
                    // The middle column between the borders is stretched from its source width to
                    // the remaining destination width; modes 0 and 2 take the same path.
                    drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, dstH,
                            srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                    break;
                case 2:
                    drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, dstH,
                            srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                    break;
                case 1:
                    // Mode 1 repeats the source middle column across the gap at source width and
                    // crops the last copy.
                    drawTilesHorizontal(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, dstH,
                            srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                    break;
                default:
                    break;
            }
            //右侧
            drawRegion(canvas, bitmap, dstX + dstW - border_right, dstY, border_right, dstH,
                    srcX + srcW - border_right, srcY, border_right, srcH);
            isDrawMid = true;
        }else if (dstW <= srcW) {
            //顶部
            drawRegion(canvas, bitmap, dstX, dstY, dstW, border_top,
                    srcX, srcY, srcW, border_top);
            //中间
            switch (vertical_type) {
                // Here the destination is no wider than the source and at least as tall, so three
                // rows are drawn top to bottom. Each row is scaled horizontally from srcW to dstW,
                // and the border rows keep their source height.
                case 0:
                    drawRegion(canvas, bitmap, dstX, dstY + border_top, dstW, dstH - border_top - border_bottom,
                            srcX, srcY + border_top, srcW, srcH - border_top - border_bottom);
                    break;
                case 2:
                    drawRegion(canvas, bitmap, dstX, dstY + border_top, dstW, dstH - border_top - border_bottom,
                            srcX, srcY + border_top, srcW, srcH - border_top - border_bottom);
                    break;
                case 1:
                    // Tiling repeats the source middle row down the gap at source height.
                    drawTilesVertical(canvas, bitmap, dstX, dstY + border_top, dstW, dstH - border_top - border_bottom,
                            srcX, srcY + border_top, srcW, srcH - border_top - border_bottom);
                    break;
                default:
                    break;
            }
            //底部
            drawRegion(canvas, bitmap, dstX, dstY + dstH - border_bottom, dstW, border_bottom,
                    srcX, srcY + srcH - border_bottom, srcW, border_bottom);
            isDrawMid = true;
        }else if (!isDrawMid) {
            // Vertical mode 2 draws a single band of source height along the top of the
            // destination, with the borders copied at natural size and the middle filled according
            // to the horizontal mode. This call leaves the destination area below that band
            // untouched.
            if (vertical_type == 2) {
                //左侧
                drawRegionClipped(canvas, bitmap, dstX, dstY, srcX, srcY, border_left, srcH);
                //中
                switch (horizon_type) {
                    // The middle of the band keeps the source height srcH rather than dstH.
                    case 0:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, srcH,
                                srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                        break;
                    case 2:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, srcH,
                                srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                        break;
                    case 1:
                        drawTilesHorizontal(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, srcH,
                                srcX + border_left, srcY, srcW - border_left - border_right, srcH);
                        break;
                    default:
                        break;
                }
                //右侧
                drawRegionClipped(canvas, bitmap, dstX + dstW - border_right, dstY, srcX + srcW - border_right, srcY, border_right, srcH);
            }else {
                //左上
                drawRegionClipped(canvas, bitmap, dstX, dstY, srcX, srcY, border_left, border_top);
                //上
                switch (horizon_type) {
                    // This is the full nine-piece layout. The four corners are copied at natural
                    // size, the top and bottom edges follow the horizontal mode, and the left and
                    // right edges follow the vertical mode.
                    case 0:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, border_top,
                                srcX + border_left, srcY, srcW - border_left - border_right, border_top);
                        break;
                    case 2:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, border_top,
                                srcX + border_left, srcY, srcW - border_left - border_right, border_top);
                        break;
                    case 1:
                        drawTilesHorizontal(canvas, bitmap, dstX + border_left, dstY, dstW - border_left - border_right, border_top,
                                srcX + border_left, srcY, srcW - border_left - border_right, border_top);
                        break;
                    default:
                        break;
                }
                //右上
                drawRegionClipped(canvas, bitmap, dstX + dstW - border_right, dstY, srcX + srcW - border_right, srcY, border_right, border_top);
                //左
                switch (vertical_type) {
                    // The left edge column keeps the border_left width and is stretched or tiled
                    // to fill the height between the top and bottom corners.
                    case 0:
                        drawRegion(canvas, bitmap, dstX, dstY + border_top, border_left, dstH - border_top - border_bottom,
                                srcX, srcY + border_top, border_left, srcH - border_top - border_bottom);
                        break;
                    case 2:
                        drawRegion(canvas, bitmap, dstX, dstY + border_top, border_left, dstH - border_top - border_bottom,
                                srcX, srcY + border_top, border_left, srcH - border_top - border_bottom);
                        break;
                    case 1:
                        drawTilesVertical(canvas, bitmap, dstX, dstY + border_top, border_left, dstH - border_top - border_bottom,
                                srcX, srcY + border_top, border_left, srcH - border_top - border_bottom);
                        break;
                    default:
                        break;
                }
                //中
                if (vertical_type == 1 && horizon_type == vertical_type) {
                    // The centre is tiled in a grid when both modes are 1. When only one mode is
                    // 1, it is tiled along that axis and stretched along the other; otherwise it
                    // is stretched both ways.
                    drawTilesGrid(canvas, bitmap, dstX + border_left, dstY + border_top, dstW - border_left - border_right, dstH - border_top - border_bottom,
                            srcX + border_left, srcY + border_top, srcW - border_left - border_right, srcH - border_top - border_bottom);
                }else if (vertical_type == 1) {
                    drawTilesVertical(canvas, bitmap, dstX + border_left, dstY + border_top, dstW - border_left - border_right, dstH - border_top - border_bottom,
                            srcX + border_left, srcY + border_top, srcW - border_left - border_right, srcH - border_top - border_bottom);
                }else if (horizon_type == 1) {
                    drawTilesHorizontal(canvas, bitmap, dstX + border_left, dstY + border_top, dstW - border_left - border_right, dstH - border_top - border_bottom,
                            srcX + border_left, srcY + border_top, srcW - border_left - border_right, srcH - border_top - border_bottom);
                }else {
                    drawRegion(canvas, bitmap, dstX + border_left, dstY + border_top, dstW - border_left - border_right, dstH - border_top - border_bottom,
                            srcX + border_left, srcY + border_top, srcW - border_left - border_right, srcH - border_top - border_bottom);
                }
                //右
                switch (vertical_type) {
                    // The right edge mirrors the left edge, anchored border_right in from the
                    // destination's right side.
                    case 0:
                        drawRegion(canvas, bitmap, dstX + dstW - border_right, dstY + border_top, border_right, dstH - border_top - border_bottom,
                                srcX + srcW - border_right, srcY + border_top, border_right, srcH - border_top - border_bottom);
                        break;
                    case 2:
                        drawRegion(canvas, bitmap, dstX + dstW - border_right, dstY + border_top, border_right, dstH - border_top - border_bottom,
                                srcX + srcW - border_right, srcY + border_top, border_right, srcH - border_top - border_bottom);
                        break;
                    case 1:
                        drawTilesVertical(canvas, bitmap, dstX + dstW - border_right, dstY + border_top, border_right, dstH - border_top - border_bottom,
                                srcX + srcW - border_right, srcY + border_top, border_right, srcH - border_top - border_bottom);
                        break;
                    default:
                        break;
                }
                //左下
                drawRegionClipped(canvas, bitmap, dstX, dstY + dstH - border_bottom, srcX, srcY + srcH - border_bottom, border_left, border_bottom);
                //下
                switch (horizon_type) {
                    // The bottom edge mirrors the top edge, anchored border_bottom above the
                    // destination's bottom.
                    case 0:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY + dstH - border_bottom, dstW - border_left - border_right, border_bottom,
                                srcX + border_left, srcY + srcH - border_bottom, srcW - border_left - border_right, border_bottom);
                        break;
                    case 2:
                        drawRegion(canvas, bitmap, dstX + border_left, dstY + dstH - border_bottom, dstW - border_left - border_right, border_bottom,
                                srcX + border_left, srcY + srcH - border_bottom, srcW - border_left - border_right, border_bottom);
                        break;
                    case 1:
                        drawTilesHorizontal(canvas, bitmap, dstX + border_left, dstY + dstH - border_bottom, dstW - border_left - border_right, border_bottom,
                                srcX + border_left, srcY + srcH - border_bottom, srcW - border_left - border_right, border_bottom);
                        break;
                    default:
                        break;
                }
                //右下
                drawRegionClipped(canvas, bitmap, dstX + dstW - border_right, dstY + dstH - border_bottom, srcX + srcW - border_right, srcY + srcH - border_bottom, border_right, border_bottom);
            }
            isDrawMid = true;
        }
        return isDrawMid;
    }

    /**
     * Stretches the whole source rectangle onto the destination with a default Paint, without the
     * bounds checks of drawRegion, and always returns true.
     */
    private static boolean drawScaled (Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        Rect mDstRect = new Rect(dstX, dstY, dstX + dstW, dstY + dstH);
        Rect mSrcRect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
        Paint mPaint = new Paint();
        canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
        return true;
    }

    /**
     * Scales the source to the largest size with the same aspect ratio that fits the destination,
     * centres it along the spare axis, and hands it to drawRegion. Returns true even when
     * drawRegion draws nothing.
     */
    public static boolean drawAspectFit(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        double dw = 0;
        double dh = 0;
        double dx = 0;
        double dy = 0;
        // Ratios are compared as height over width. A smaller destination ratio means the
        // destination is relatively wider, so height fills and width is scaled; otherwise width
        // fills and height is scaled.
        if( (double)dstH/dstW == (double)srcH/srcW) {
            dw = dstW;
            dh = dstH;
        }
        else if( (double)dstH/dstW < (double)srcH/srcW ) {
            // integer arithmetic, as the scaled size is truncated
            dw = srcW * dstH / srcH;
            dh = dstH;
            // Example: a 100x50 source into a 300x100 destination gives 100/300 < 50/100, so dw =
            // 100*100/50 = 200, dh = 100 and dx = (300-200)/2 = 50, which leaves 50 pixels free on
            // each side.
            dx = (dstW - dw)/2;
        } else {
            dw = dstW;
            // Example: a 100x50 source into a 100x100 destination gives dh = 50*100/100 = 50 and
            // dy = (100-50)/2 = 25.
            dh = srcH * dstW / srcW;
            dy = (dstH - dh)/2;
        }
        // The offsets are truncated to int, so an odd leftover drops half a pixel; for example, dx
        // = 25.5 places the image at dstX + 25.
        drawRegion(canvas, bitmap, (int)(dstX+dx), (int)(dstY+dy), (int)dw, (int)dh, srcX, srcY, srcW, srcH);
        return true;
    }

    /**
     * Stretches a source rectangle onto a destination rectangle. When the source runs past the
     * bitmap's right or bottom edge it is cut at that edge, but the destination keeps its full
     * size, so what remains of the source is stretched to fill it.
     */
    public static boolean drawRegion(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        boolean isDrawed = false;
        // Only the far edges are checked: a source origin at or beyond the bitmap width or height,
        // or a negative size, draws nothing and returns false.
        if (srcX < bitmap.getWidth() && srcY < bitmap.getHeight() && srcW >= 0 && srcH >= 0) {
            // Example: for a bitmap 40 pixels wide, srcX 30 and srcW 20 give srcW2 = 10.
            int srcW2 = (srcX + srcW > bitmap.getWidth()) ? (bitmap.getWidth() - srcX) : srcW;
            int srcH2 = (srcY + srcH > bitmap.getHeight()) ? (bitmap.getHeight() - srcY) : srcH;
            Rect mDstRect = new Rect(dstX, dstY, dstX + dstW, dstY + dstH);
            Rect mSrcRect = new Rect(srcX, srcY, (srcX + srcW2), (srcY + srcH2));
            Paint mPaint = new Paint();
            canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
            isDrawed = true;
        }
        return isDrawed;
    }

    /**
     * Copies a source rectangle at natural size with its top-left at (dstX, dstY). The destination
     * takes the source size after the same edge clamping, so nothing is scaled, which keeps the
     * corners from distorting.
     */
    public static boolean drawRegionClipped(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int srcX, int srcY, int srcW, int srcH) {
        boolean isDrawed = false;
        if (srcX < bitmap.getWidth() && srcY < bitmap.getHeight() && srcW >= 0 && srcH >= 0) {
            int srcW2 = (srcX + srcW > bitmap.getWidth()) ? (bitmap.getWidth() - srcX) : srcW;
            int srcH2 = (srcY + srcH > bitmap.getHeight()) ? (bitmap.getHeight() - srcY) : srcH;
            Rect mDstRect = new Rect(dstX, dstY, dstX + srcW2, dstY + srcH2);
            Rect mSrcRect = new Rect(srcX, srcY, srcX + srcW2, srcY + srcH2);
            Paint mPaint = new Paint();
            canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
            isDrawed = true;
        }
        return isDrawed;
    }

    /**
     * Fills the destination by repeating the source strip left to right at its clamped source
     * width. Each copy is stretched vertically from the clamped source height to dstH.
     */
    public static boolean drawTilesHorizontal(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        boolean isDrawed = false;
        if (srcX < bitmap.getWidth() && srcY < bitmap.getHeight() && srcW >= 0 && srcH >= 0) {
            int srcW2 = (srcX + srcW > bitmap.getWidth()) ? (bitmap.getWidth() - srcX) : srcW;
            int srcH2 = (srcY + srcH > bitmap.getHeight()) ? (bitmap.getHeight() - srcY) : srcH;
            int mDstX = dstX;
            int repeatDis = srcW2;
            // The loop makes floor(dstW / repeatDis) + 1 passes, enough to cover a partial last
            // tile. The repeatDis check avoids division by zero for an empty strip; in that case
            // nothing is drawn but true is still returned.
            for (int i = 0; repeatDis > 0 && i <= dstW / repeatDis; i++) {
                // The last tile is narrowed to the space left and uses that same narrower source
                // width, so it is cropped rather than squeezed. For example, dstW 25 with 10-pixel
                // tiles gives widths 10, 10 and 5; an exact multiple ends with width 0 and the
                // break.
                int width = min(dstX + dstW - mDstX, repeatDis);
                if (width <= 0) break;
                drawRegion(canvas, bitmap, mDstX, dstY, width, dstH, srcX, srcY, width, srcH2);
                mDstX += repeatDis;
            }
            isDrawed = true;
        }
        return isDrawed;
    }

    /**
     * Returns the smaller of two ints, or b when they are equal.
     */
    public static int min(int a, int b) {
        return (a < b) ? a: b;
    }

    /**
     * Vertical counterpart of drawTilesHorizontal. The source strip repeats top to bottom at its
     * clamped height, the last tile is cropped to the remaining height, and each tile is stretched
     * horizontally from the clamped source width to dstW.
     */
    public static boolean drawTilesVertical(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        boolean isDrawed = false;
        if (srcX < bitmap.getWidth() && srcY < bitmap.getHeight() && srcW >= 0 && srcH >= 0) {
            int srcW2 = (srcX + srcW > bitmap.getWidth()) ? (bitmap.getWidth() - srcX) : srcW;
            int srcH2 = (srcY + srcH > bitmap.getHeight()) ? (bitmap.getHeight() - srcY) : srcH;
            int mDstY = dstY;
            int repeatDis = srcH2;
            for (int i = 0; repeatDis > 0 && i <= dstH / repeatDis; i++) {
                int height = min(dstY + dstH - mDstY, repeatDis);
                if (height <= 0) break;
                drawRegion(canvas, bitmap, dstX, mDstY, dstW, height, srcX, srcY, srcW2, height);
                mDstY += repeatDis;
            }
            isDrawed = true;
        }
        return isDrawed;
    }
    
    /**
     * Repeats the source block in both directions without scaling, going column by column and row
     * by row within each column, and crops tiles at the right and bottom edges. It draws on the
     * canvas directly rather than through drawRegion.
     */
    public static boolean drawTilesGrid(Canvas canvas, Bitmap bitmap, int dstX, int dstY, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH) {
        boolean isDrawed = false;
        if (srcX < bitmap.getWidth() && srcY < bitmap.getHeight() && srcW >= 0 && srcH >= 0) {
            int srcW2 = (srcX + srcW > bitmap.getWidth()) ? (bitmap.getWidth() - srcX) : srcW;
            int srcH2 = (srcY + srcH > bitmap.getHeight()) ? (bitmap.getHeight() - srcY) : srcH;
            int mDstX = dstX;
            // Both clamped sizes must be positive before the divisions in the loop bounds run. For
            // example, a 25x15 destination with a 10x10 block yields columns 10, 10 and 5 wide and
            // rows 10 and 5 tall, six draws in all.
            for (int i = 0; srcW2 > 0 && srcH2 > 0 && i <= dstW / srcW2; i++) {
                int width = min(dstX + dstW - mDstX, srcW2);
                if (width <= 0) break;
                int mDstY = dstY;
                for (int j = 0; j <= dstH / srcH2; j++) {
                    int height = min(dstY + dstH - mDstY, srcH2);
                    if (height <= 0) break;
                    Rect mDstRect = new Rect(mDstX, mDstY, mDstX + width, mDstY + height);
                    // Every tile samples from the block's top-left corner, so a cropped tile shows
                    // the left or top part of the block.
                    Rect mSrcRect = new Rect(srcX, srcY, srcX + width, srcY + height);
                    Paint mPaint = new Paint();
                    canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
                    mDstY += srcH2;
                }
                mDstX += srcW2;
            }
            isDrawed = true;
        }
        return isDrawed;
    }
}
