// Stand-in for android-gif-drawable's GifDrawable (the served library decodes natively and cannot
// run on a plain JVM): shows the resource's first frame, decoded by BitmapFactory; no animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GifDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;

    public GifDrawable(Resources res, int id) throws IOException {
        mBitmap = BitmapFactory.decodeResource(res, id);
        if (mBitmap == null) {
            // MagicIndicator's GifDrawable throws GifIOException for data that is not a GIF; here
            // any image BitmapFactory reads is accepted.
            throw new IOException("Resource is not an image: " + id);
        }
    }

    // Only the first frame is shown, so there is nothing to start or stop.

    public void start() {
    }

    public void stop() {
    }

    /**
     * Frees the frame; the drawable draws nothing afterwards.
     */
    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
