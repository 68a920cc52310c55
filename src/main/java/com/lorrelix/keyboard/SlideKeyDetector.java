/*
 * Finds the one key whose center is closest to a touch point within a squared radius and writes
 * that key's primary code into the first slot of the buffer. It uses the key array and offset
 * methods it inherits. When no key is close enough, it returns -1 and leaves the buffer untouched.
 */
package com.lorrelix.keyboard;

public class SlideKeyDetector extends KeyLocator {

    private static final int DEFAULT_MODE = 1;

    private final int threshold;
    private final int thresholdBelow;

    protected SlideKeyDetector(float threshold){
        // The radius is stored squared, so 20 becomes 400, and the search used when y is negative
        // doubles that to 800, about 1.41 times the radius.
        this.threshold = (int) (threshold*threshold);
        thresholdBelow = this.threshold*2;
    }

    @Override
    protected int getBufferSize(){
        return DEFAULT_MODE;
    }

    @Override
    public int nearestKey(int x, int y, int[] codeBuffer) {

        final Keyboard.KeyInfo2[] keys = getKeys();

        applyOffsetX(x);
        applyOffsetY(y);

        int dist;
        // Points above the keyboard get a larger search distance
        int startDist = y < 0 ? thresholdBelow : threshold;
        int bestIndex = -1;

        for(int i=0,n=keys.length; i < n; i++){
            dist = keys[i].squaredDistanceFrom(x,y);
            // The strict comparison keeps the earlier key on ties, and the bound shrinks so each
            // later key must be closer still.
            if(dist < startDist){
                bestIndex = i;
                startDist = dist;
            }
        }
        if(bestIndex == -1){
            return -1;
        }

        if(codeBuffer != null) codeBuffer[0] = keys[bestIndex].codes[0];

        return bestIndex;
    }

}
