/*
 * Implements a scratch card: an ImageView whose own drawable is hidden under an off-screen cover
 * bitmap that the user erases by dragging. onSizeChanged builds the cover at the view size. Touch
 * events extend a stroke path, which is drawn into the cover with a clearing paint. After each
 * committed segment, a background task measures the share of transparent pixels in a copy of the
 * image area. The listener gets progress whenever that share changes, and onRevealed once it
 * reaches exactly 1.0. Only the card whose tag matches ScratchGameController.activeCardTag handles
 * touches.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dorlario.twentynine.R;
import com.dorlario.twentynine.ScratchGameController;

@SuppressLint("AppCompatCustomView")
public class ScratchImageView extends ImageView {

    private Path brushPath;
    private Paint erasePaint;
    private Paint bitmapPaint;
    private Bitmap scratchBitmap;

    private RevealListener revealListener;

    /**
     * Last measured share of transparent pixels in the image area, from 0 to 1; exactly 1.0 means
     * revealed, and only resetScratch sets it back to 0.
     */
    private float scratchedFraction;
    /**
     * Count of progress tasks in flight. It is incremented on the UI thread and decremented in
     * onPostExecute, also on the UI thread.
     */
    private int pendingTasks = 0;

    private Paint gradientPaint;
    private BitmapDrawable overlayDrawable;

    /**
     * Draws into scratchBitmap; strokes and clearCenter erase through it, and onSizeChanged
     * replaces both together.
     */
    private Canvas scratchCanvas;
    /**
     * The last point accepted into the stroke; each commit continues the path from here.
     */
    private float lastX, lastY;
    /**
     * Holds only the part of the stroke since the last commit, because commitStroke resets it
     * after drawing.
     */
    private Path strokePath;

    @SuppressLint("StaticFieldLeak")
    private void updateScratchProgress() {
        // Once the card is revealed no further tasks start, so onRevealed fires at most once until
        // resetScratch; with no listener nothing is measured.
        if (isRevealed() || revealListener == null)
            return;

        int[] bounds = getImageBounds();
        int offsetX = bounds[0];
        int offsetY = bounds[1];
        int width   = bounds[2] - offsetX;
        int height  = bounds[3] - offsetY;

        // A new task starts only while at most one is pending, so no more than two run at once; a
        // skipped update is not queued, and the next commit measures again.
        if (pendingTasks > 1) {
            Log.d("Captcha", "Count greater than 1");
            return;
        }

        pendingTasks++;

        // Crops to the drawn image area (left, top, width, height), so padding and
        // letterboxing outside the image do not count. The copy is taken on the UI thread so
        // later strokes cannot change it while it is measured.
        final Bitmap cropped = Bitmap.createBitmap(scratchBitmap, offsetX, offsetY, width, height);

        // The anonymous task holds a reference to this view until it finishes.
        AsyncTask<Integer, Void, Float> task = new AsyncTask<Integer, Void, Float>() {
            @Override
            protected Float doInBackground(Integer... params) {
                return PixelCounter.transparentFraction(cropped);
            }

            @Override
            public void onPostExecute(Float value) {
                pendingTasks--;
                // A task that finishes after the card was already revealed changes nothing.
                if (!isRevealed()) {
                    float previous = scratchedFraction;
                    scratchedFraction = value;

                    // notify progress only when the fraction changed
                    if (previous != value.floatValue()) {
                        revealListener.onProgress(ScratchImageView.this, value);
                    }

                    // Reveal needs every pixel of the crop at alpha 0, as happens after
                    // clearCenter.
                    if (isRevealed()) {
                        revealListener.onRevealed(ScratchImageView.this);
                    }
                }
            }
        };
        task.execute(offsetX, offsetY, width, height);
    }

    /**
     * Closes the pending segment at the last point, erases it into the cover, then starts a fresh
     * segment at that same point so the next one joins without a gap.
     */
    private void commitStroke() {
        strokePath.lineTo(lastX, lastY);
        scratchCanvas.drawPath(strokePath, erasePaint);
        brushPath.reset();
        strokePath.reset();
        strokePath.moveTo(lastX, lastY);

        updateScratchProgress();
    }

    /**
     * Creates paints and paths and decodes the overlay at its resource size; it must run before
     * the first onSizeChanged, which uses overlayDrawable and gradientPaint.
     */
    private void initPaints() {
        brushPath = new Path();
        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setColor(0xFFFF0000);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.BEVEL);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidth(3);
        gradientPaint = new Paint();
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_part);
        overlayDrawable = new BitmapDrawable(getResources(), bitmap);
        // Only after this call does erasePaint clear pixels; under CLEAR its red color has no
        // effect.
        configureEraseMode();
    }

    /**
     * A move must cover at least 4 px on the x or y axis before it extends the stroke.
     */
    private static final float TOUCH_TOLERANCE = 4F;
    /**
     * Radius in pixels of the circle that extendStroke places in brushPath.
     */
    private static final float TOUCH_RADIUS = 30F;

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Example: last point (100,100), move to (103,105): dy is 5, so a curve ends at the midpoint
     * (101.5,102.5), the last point becomes (103,105), and commitStroke draws a line on to it. A
     * move to (102,102) adds nothing and keeps the last point.
     */
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            strokePath.quadTo(
                    lastX,
                    lastY,
                    (x + lastX) / 2,
                    (y + lastY) / 2
            );

            lastX = x;
            lastY = y;

            commitStroke();
        }
        brushPath.reset();
        brushPath.addCircle(lastX, lastY, TOUCH_RADIUS, Path.Direction.CW);
    }

    /**
     * Only moves the path to the touch point; nothing is erased until a commit.
     */
    private void startStroke(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void endStroke() {
        commitStroke();
    }

    /**
     * Scales the overlay to the given size and rebuilds the cover through onSizeChanged, so any
     * scratching done so far is lost.
     */
    public void resizeOverlay(int width, int height) {
        Bitmap bitmap = Bitmap.createScaledBitmap(overlayDrawable.getBitmap(), width, height, true);
        overlayDrawable = new BitmapDrawable(getResources(),bitmap);
        onSizeChanged(width, height, 0, 0);
    }

    public int getColor() {
        return erasePaint.getColor();
    }

    public Paint getErasePaint() {
        return erasePaint;
    }

    /**
     * Returns {left, top, right, bottom} of the image inside the view and needs a drawable to be
     * set. Intrinsic sizes of 0 or less fall back to the drawable's bounds, and sizes larger than
     * the padded area are clamped to it.
     */
    public int[] getImageBounds() {
        // Paddings
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int x = paddingLeft;
        int y = paddingTop;

        // View Dimensions
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Drawable Dimensions
        int drawableWidth = viewWidth - paddingLeft - paddingRight;
        int drawableHeight = viewHeight - paddingTop - paddingBottom;

        // Example: a 200x100 view with 10 px padding gives a 180x80 content area. CENTER with a
        // 50x40 drawable gives x = 10+90-25 = 75 and y = 10+40-20 = 30, so the result is {75,30,125,70}.
        int _x = drawableWidth / 2;
        int _y = drawableHeight / 2;

        // Get Drawable
        Drawable drawable = getDrawable();
        Rect drawableBounds = drawable.getBounds();

        // Constrained Drawable Width And Height
        int drawableWidth2 = drawable.getIntrinsicWidth();
        int drawableHeight2 = drawable.getIntrinsicHeight();

        if (drawableWidth2 <= 0) {
            drawableWidth2 = drawableBounds.right - drawableBounds.left;
        }
        if (drawableHeight2 <= 0) {
            drawableHeight2 = drawableBounds.bottom - drawableBounds.top;
        }

        if (drawableHeight2 > drawableHeight) {
            drawableHeight2 = drawableHeight;
        }
        if (drawableWidth2 > drawableWidth) {
            drawableWidth2 = drawableWidth;
        }

        ScaleType scaleType = getScaleType();

        // Scale types other than these three, including the default FIT_CENTER, leave the whole
        // padded area as the result.
        switch (scaleType) {
            case FIT_START:
                drawableWidth = drawableWidth2;
                drawableHeight = drawableHeight2;
                x = paddingLeft;
                y = paddingTop + _y - (drawableHeight / 2);
                break;

            case FIT_END:
                // Right-aligns the image; x is computed from the padded width before that width is
                // replaced.
                x = paddingLeft + drawableWidth - drawableWidth2;
                drawableWidth = drawableWidth2;
                drawableHeight = drawableHeight2;
                y = paddingTop + _y - (drawableHeight / 2);
                break;

            case CENTER:
                drawableWidth = drawableWidth2;
                drawableHeight = drawableHeight2;
                x = paddingLeft + _x - (drawableWidth / 2);
                y = paddingTop + _y - (drawableHeight / 2);
                break;
        }

        return new int[]{
                x, y,
                x + drawableWidth,
                y + drawableHeight,
        };
    }

    /**
     * Erases the whole image area in one call and measures it, so with a listener set the card
     * reports 1.0 and becomes revealed.
     */
    public void clearCenter() {
        int[] bounds = getImageBounds();
        int minX = bounds[0];
        int minY = bounds[1];
        int maxX = bounds[2];
        int maxY = bounds[3];

        int width = maxX - minX;
        int height = maxY - minY;

        int radius = width / 2;
        int tolerance = height / 2;

        // x and y reduce to minX and minY, the top-left corner of the image area.
        int x = minX + radius - radius;
        int y = minY + tolerance - tolerance;

        Paint _erasePaint = new Paint();
        _erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        scratchCanvas.drawRect(x, y, x + width, y + height, _erasePaint);
        updateScratchProgress();
        invalidate();
    }

    /**
     * Sets progress to 0, recreates paints, paths and overlay, then rebuilds a fresh cover at the
     * previous bitmap size; before the first layout there is no bitmap, so only the paints are
     * rebuilt.
     */
    public void resetScratch() {
        this.scratchedFraction = 0.0f;
        initPaints();
        if (scratchBitmap != null) {
            onSizeChanged(scratchBitmap.getWidth(), scratchBitmap.getHeight(),
                    scratchBitmap.getWidth(), scratchBitmap.getHeight());
        }
        invalidate();
    }

    /**
     * Uses exact equality, so 0.999 counts as not revealed.
     */
    public boolean isRevealed() {
        return this.scratchedFraction == 1.0f;
    }

    public void clearScratch() {
        clearCenter();
    }

    public void configureEraseMode() {
        Paint paint = getErasePaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cover is drawn after super.onDraw so it hides the image beneath, and the uncommitted
        // segment is drawn with the clearing paint on top of it.
        canvas.drawBitmap(scratchBitmap, 0, 0, bitmapPaint);

        canvas.drawPath(strokePath, erasePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replacing the bitmap discards all earlier erasing.
        scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        scratchCanvas = new Canvas(scratchBitmap);
        Rect bounds = new Rect(0, 0, scratchBitmap.getWidth(), scratchBitmap.getHeight());
        overlayDrawable.setBounds(bounds);

        int startColor = ContextCompat.getColor(getContext(),  R.color.grayNonSeenTipluUser);
        int endColor = ContextCompat.getColor(getContext(),  R.color.grayNonSeenTipluUser);
        // Both colors come from the same resource, so the fill is one uniform color before the
        // overlay is drawn over it.
        gradientPaint.setShader(new LinearGradient(
                0, 0, 0, getHeight(),
                startColor,
                endColor,
                Shader.TileMode.MIRROR
        ));

        scratchCanvas.drawRect(bounds, gradientPaint);
        overlayDrawable.draw(scratchCanvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first view touched while ScratchGameController.activeCardTag equals the string "null"
        // claims it. getTag() must be a non-null tag.
        if(getTag().equals("sc1")) {
            if(getTag().equals("sc1") && ScratchGameController.activeCardTag.equals("null")) {
                ScratchGameController.activeCardTag = "sc1";
            }
        }
        else if(getTag().equals("sc2") ) {
            if(ScratchGameController.activeCardTag.equals("null")) {
                ScratchGameController.activeCardTag = "sc2";
            }
        }
        else if(getTag().equals("sc3")) {
            if(ScratchGameController.activeCardTag.equals("null")) {
                ScratchGameController.activeCardTag = "sc3";
            }
        }
        else if(getTag().equals("sc4")) {
            if(ScratchGameController.activeCardTag.equals("null")) {
                ScratchGameController.activeCardTag = "sc4";
            }
        }
        else if(getTag().equals("sc5")) {
            if(ScratchGameController.activeCardTag.equals("null")) {
                ScratchGameController.activeCardTag = "sc5";
            }
        }
        else if(getTag().equals("sc6") && ScratchGameController.activeCardTag.equals("null")) {
            ScratchGameController.activeCardTag = "sc6";
        }

        // Returning false for other cards means they get no further events of this gesture; any
        // other action, such as ACTION_CANCEL, is consumed with no effect.
        if(getTag().equals(ScratchGameController.activeCardTag)) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    invalidate();
                    break;
            }
        }
        else{
            return false;
        }
        return true;
    }

    public void setRevealListener(RevealListener listener) {
        this.revealListener = listener;
    }

    /**
     * Multiplies by 12, so the value 3 used by initPaints gives a 36 px stroke.
     */
    public void setStrokeWidth(int x) {
        erasePaint.setStrokeWidth(x * 4.0F * 3);
    }

    /**
     * onProgress receives the transparent share from 0 to 1 whenever it changes; onRevealed
     * follows once it reaches 1.0.
     */
    public interface RevealListener {
        void onRevealed(ScratchImageView iv);
        void onProgress(ScratchImageView iv, float scratchedFraction);
    }
}
