package utility;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class PixelCounter
{
    /**
     * Returns zero-valued bytes divided by all bytes copied. For example, 25 zero bytes out of 100
     * returns 0.25. A null bitmap returns 0.
     */
    public static float transparentFraction(Bitmap bitmap)
    {
        if(bitmap == null)
            return 0f;
        // The buffer is sized from the row stride, so any row padding is counted too.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] pixels = byteBuffer.array();

        int noOfPixelsRemoved = 0;
        int alpha = 0;

        for(int i = 0, length = pixels.length; i < length; i ++)
        {
            alpha = (int)pixels[i];
            if (alpha == 0)
            {
                noOfPixelsRemoved++;
            }
        }

        return (float)noOfPixelsRemoved/pixels.length;
    }
}
