package utility;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class PixelCounter
{
    /**
     * Returns the fully transparent pixels divided by all pixels of an ARGB_8888 bitmap (whose
     * bytes come R, G, B, A). For example, 25 of 100 pixels with alpha 0 return 0.25. A null
     * bitmap returns 0.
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

        for(int i = 3, length = pixels.length; i < length; i += 4)
        {
            alpha = (int)pixels[i];
            if (alpha == 0)
            {
                noOfPixelsRemoved++;
            }
        }

        return (float)noOfPixelsRemoved/(pixels.length / 4);
    }
}
