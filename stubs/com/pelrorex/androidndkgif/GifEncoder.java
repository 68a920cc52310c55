// Stand-in for the androidndkgif library's GIF encoder, whose native code no registry serves: written in Java here.
package com.pelrorex.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF that loops forever, one frame at a time. Each frame has its own colour
 * table: a 6x7x6 colour cube, with pixels under half opacity transparent.
 */
public class GifEncoder {
    private static final int TRANSPARENT = 252;

    public enum EncodingType {
        ENCODING_TYPE_NORMAL_LOW_MEMORY
    }

    private OutputStream out;
    private int width;
    private int height;

    /** Opens the file and writes the header. Returns false when the file can't be written. */
    public boolean init(int width, int height, String path, EncodingType type) {
        this.width = width;
        this.height = height;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(width);
            writeShort(height);
            out.write(new byte[]{0, 0, 0});
            // loop forever
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    /** Adds the bitmap as the next frame, shown for delayMs. Returns false when it can't be written. */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (out == null) {
            return false;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
        byte[] indexes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            indexes[i] = (byte) colorIndex(pixels[i]);
        }
        try {
            // graphic control: restore to background, transparent index, delay in hundredths
            out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x09});
            writeShort(delayMs / 10);
            out.write(new byte[]{(byte) TRANSPARENT, 0x00});
            // image descriptor with a local table of 256 colours
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            writeColorTable();
            writeLzw(indexes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer and closes the file. */
    public void close() {
        if (out == null) {
            return;
        }
        try {
            out.write(0x3B);
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    private static int colorIndex(int argb) {
        if ((argb >>> 24) < 0x80) {
            return TRANSPARENT;
        }
        int r = (((argb >> 16) & 0xFF) * 5 + 127) / 255;
        int g = (((argb >> 8) & 0xFF) * 6 + 127) / 255;
        int b = ((argb & 0xFF) * 5 + 127) / 255;
        return r * 42 + g * 6 + b;
    }

    private void writeColorTable() throws IOException {
        byte[] table = new byte[256 * 3];
        for (int i = 0; i < TRANSPARENT; i++) {
            table[i * 3] = (byte) (i / 42 * 255 / 5);
            table[i * 3 + 1] = (byte) (i / 6 % 7 * 255 / 6);
            table[i * 3 + 2] = (byte) (i % 6 * 255 / 5);
        }
        out.write(table);
    }

    /** The frame's colour indexes, LZW-compressed into data sub-blocks. */
    private void writeLzw(byte[] indexes) throws IOException {
        final int clear = 256;
        out.write(8);
        BitWriter bits = new BitWriter(out);
        Map<Integer, Integer> codes = new HashMap<>();
        int next = 258;
        int size = 9;
        bits.write(clear, size);
        int prefix = indexes[0] & 0xFF;
        for (int i = 1; i < indexes.length; i++) {
            int k = indexes[i] & 0xFF;
            Integer code = codes.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix, size);
            if (next >= 1 << size && size < 12) {
                size++;
            }
            if (next < 4096) {
                codes.put(prefix << 8 | k, next++);
            } else {
                bits.write(clear, size);
                codes.clear();
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        bits.write(prefix, size);
        if (next >= 1 << size && size < 12) {
            size++;
        }
        bits.write(clear + 1, size);
        bits.flush();
        out.write(0);
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Packs codes least significant bit first into sub-blocks of up to 255 bytes. */
    private static final class BitWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int buffer;
        private int bitCount;

        BitWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            buffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                add(buffer & 0xFF);
                buffer >>>= 8;
                bitCount -= 8;
            }
        }

        void flush() throws IOException {
            if (bitCount > 0) {
                add(buffer & 0xFF);
                buffer = 0;
                bitCount = 0;
            }
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        private void add(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                out.write(255);
                out.write(block);
                blockLength = 0;
            }
        }
    }
}
