/*
 * Finds the key under a touch point by checking only the candidate keys the keyboard reports near
 * the offset-adjusted point. It can also fill a caller's buffer with the codes of keys within the
 * threshold, sorted by squared distance. A key whose hit test passes wins over a closer key, and
 * -1 means no key qualified.
 */
package com.lorrelix.keyboard;

import java.util.Arrays;

public class LinearKeyLocator extends KeyLocator {

    /**
     * Capacity of the sorted code buffer; getBufferSize reports the same value so caller buffers
     * match it.
     */
    private static final int MAX_NEARBY_KEYS = 36;

    private int[] nearbyDistances = new int[MAX_NEARBY_KEYS];

    protected LinearKeyLocator() {

    }

    @Override
    protected int getBufferSize() {
        return MAX_NEARBY_KEYS;
    }

    @Override
    public int nearestKey(int x, int y, int[] nearby) {

        final Keyboard.KeyInfo2[] keys = getKeys();
        final int adjustedX = applyOffsetX(x);
        final int adjustedY = applyOffsetY(y);

        int primaryIndex = -1;
        int closestKey = -1;

        // Starting one above the threshold lets any key closer than thresholdSquared + 1 become
        // closestKey.
        int closestKeyDist = thresholdSquared + 1;
        int[] distances = nearbyDistances;
        // Reset every call; MAX_VALUE marks an empty slot, so the first candidate lands at index
        // 0.
        Arrays.fill(nearbyDistances, Integer.MAX_VALUE);

        int[] nearestKeyIndices = keyboard.getNearestKeys(adjustedX,adjustedY);

        for (int index : nearestKeyIndices) {

            final Keyboard.KeyInfo2 key = keys[index];
            boolean hit = key.hitTest(adjustedX, adjustedY);
            if (hit) {
                primaryIndex = index;
            }

            // Hit testing and distance both use the offset coordinates.
            int dist = key.squaredDistanceFrom(adjustedX, adjustedY);

            if (dist < thresholdSquared || hit) {

                final int nCodes = key.codes.length;

                if (dist < closestKeyDist) {
                    closestKeyDist = dist;
                    closestKey = index;
                }

                if (nearby == null) {
                    continue;
                }

                // Insertion sort. Find the first slot with a larger distance, shift the tail right
                // by nCodes and write this key's codes there; entries pushed past the end are
                // dropped. Example: distances [5, MAX, ...] and a key at 3 with two codes gives
                // [3, 3, 5, ...].
                for (int j = 0; j < distances.length; j++) {
                    if (distances[j] > dist) {
                        System.arraycopy(distances, j, distances, j + nCodes,
                                distances.length - j - nCodes);
                        System.arraycopy(nearby, j, nearby, j + nCodes,
                                nearby.length - j - nCodes);
                        for (int c = 0; c < nCodes; c++) {
                            nearby[j+c] = key.codes[c];
                            distances[j+c] = dist;
                        }
                        break;
                    }
                }

            }

        }

        // A hit key beats the nearest key; when several keys hit, the last one scanned is kept.
        return primaryIndex != -1 ? primaryIndex : closestKey;

    }

}
