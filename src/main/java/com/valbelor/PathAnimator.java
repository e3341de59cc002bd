/*
 * Drives an integer animation along a curve. start records the range, duration, sampler and start
 * time. Each update turns elapsed time into a fraction of the duration, maps it through
 * PathSampler, and scales it by range for getValue. PathSampler walks the Path once into x/y
 * tables, then answers by binary search and linear interpolation, so update must follow start.
 */
package com.valbelor;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AnimationUtils;

public class PathAnimator {
    private PathSampler sampler;
    private boolean finished;
    private long startTime;
    private float range;
    private int duration;
    private int value;

    public void start(float range, int duration, PathSampler sampler) {
        this.range = range;
        this.duration = duration;
        this.finished = false;
        this.sampler = sampler;

        this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public boolean update() {
        if(finished) {
            return false;
        }

        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // Elapsed fraction of the duration: with duration 500 ms and 250 ms elapsed this is 0.5,
        // and a sampled 0.3 with range 100 gives value 30.
        float at = (currentTime - startTime) * 1.0f / duration;

        // The last frame is clamped to 1 and still returns true once, so the end value is
        // produced; only later calls return false.
        if(currentTime - startTime >= duration) {
            at = 1;
            finished = true;
        }

        float p = sampler.sample(at);
        value = Math.round(p * range);
        return true;
    }

    public int getValue() {
        return value;
    }

    public void cancel() {
        finished = true;
    }

    public static class PathSampler {

        private float[] xCoords;
        private float[] yCoords;

        public PathSampler(Path shape) {
            long start = AnimationUtils.currentAnimationTimeMillis();
            PathMeasure measure = new PathMeasure(shape, false);

            float precision = 0.002f;
            float pathLength = measure.getLength();

            // One point per 0.002 of arc length plus one for the end, so a length of 1.0 gives 501
            // points spaced exactly 0.002 apart.
            int numPoints = (int) (pathLength / precision) + 1;

            xCoords = new float[numPoints];
            yCoords = new float[numPoints];

            float[] coords = new float[2];

            for(int iPoint = 0; iPoint < numPoints; iPoint++) {
                float distance = (iPoint * pathLength) / (numPoints - 1);
                measure.getPosTan(distance, coords, null);
                xCoords[iPoint] = coords[0];
                yCoords[iPoint] = coords[1];
            }

            long stop = AnimationUtils.currentAnimationTimeMillis();
        }

        float sample(float at) {
            if(at <= 0) {
                return yCoords[0];
            }

            if(at >= 1) {
                return yCoords[yCoords.length  - 1];
            }

            // The search assumes x grows along the path. For x = 0, .25, .5, .75, 1 and at 0.6, it
            // narrows to i0 = 2, i1 = 3, and ratio 0.4 blends y2 toward y3.
            int i0 = 0;
            int i1 = yCoords.length - 1;

            // binary search for the segment containing "at"
            while (i1 - i0 > 1) {
                int iMid = (i0 + i1) / 2;

                if(at < xCoords[iMid]) {
                    i1 = iMid;
                }
                else {
                    i0 = iMid;
                }
            }

            float dx = xCoords[i1] - xCoords[i0];
            // A vertical segment would divide by zero, so its lower point's y is returned.
            if(dx == 0) {
                return yCoords[i0];
            }

            float ratio = (at - xCoords[i0]) / dx;
            float y0 = yCoords[i0];
            return y0 + ratio * (yCoords[i1] - y0);
        }
    }
}
