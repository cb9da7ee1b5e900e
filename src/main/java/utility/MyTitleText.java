/*
 * Text view that paints title text in two passes: the first draws it with the stored shadow and no
 * shader, the second draws it again with a vertical gradient and no shadow, so the gradient fill
 * sits on top of its shadow outline. Gradient colours and shadow come from styled attributes, with
 * fixed default colours and a zero-radius shadow when absent. setShadowLayer both applies and
 * stores its values so onDraw and onMeasure can reapply them.
 */
package utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlario.twentynine.Styleables;

public class MyTitleText extends AppCompatTextView {

    /**
     * Copies of the shadow last set, kept because onDraw clears the paint's shadow after its first
     * pass and must set it again on every draw.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int gradientTopColor;
    private int gradientBottomColor;

    public MyTitleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Goes to the base class directly, reapplying the stored shadow without passing through the
     * override.
     */
    private void applyShadow() {
        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    void initAttributes(AttributeSet attrs) {
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            setLetterSpacing(0.015f);

        int startColor = Color.parseColor("#FFEA00");
        int endColor = Color.parseColor("#FF9600");
        shadowColor = Color.parseColor("#00000000");
        shadowRadius = 0;
        shadowDx = 0;
        shadowDy = 0;
        gradientTopColor = startColor;
        gradientBottomColor = endColor;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.MyTitleText);

            // Attribute indices as read here: 0 shadow colour, 1 shadow dx, 2 shadow dy, 3 shadow
            // radius, 4 bottom gradient colour, 5 top gradient colour; each colour keeps its
            // default when absent.
            if (typedArray.hasValue(5))
                gradientTopColor = typedArray.getColor(5, startColor);

            if (typedArray.hasValue(4))
                gradientBottomColor = typedArray.getColor(4, endColor);

            // If any one shadow attribute is present, all four are read and the absent ones become
            // 0, so giving only a colour leaves the radius at 0.
            if (typedArray.hasValue(3) || typedArray.hasValue(1) || typedArray.hasValue(2) || typedArray.hasValue(0)) {
                shadowRadius = typedArray.getFloat(3, 0.0f);
                shadowDx = typedArray.getFloat(1, 0.0f);
                shadowDy = typedArray.getFloat(2, 0.0f);
                shadowColor = typedArray.getColor(0, 0);
            }

            // The TypedArray is returned to the system pool after use, as the API requires.
            typedArray.recycle();
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // First pass: the text with the shadow and no shader, which paints the shadow outline.
        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        getPaint().setShader(null);


        super.onDraw(canvas);
        // Cleared so the second pass adds no second shadow over the first.
        getPaint().clearShadowLayer();

        getPaint().setStyle(Paint.Style.FILL);
        // The top colour fills from canvas y 0 to 20% of the text size, then blends into the
        // bottom colour at the full text size; with 40 px text it is solid to 8 px and fully the
        // bottom colour at 40 px, and CLAMP keeps the bottom colour below that.
        int[] colors = new int[]{gradientTopColor, gradientTopColor, gradientBottomColor};
        float[] positions = new float[]{0.2f, 0.2f, 1.0f};
        LinearGradient shader = new LinearGradient(0, 0, 0, getTextSize(), colors, positions, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);

        // Second pass: the gradient-filled text drawn over the first.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyShadow();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Applies the shadow to the view and keeps the values for onDraw, which sets them on the
        // paint each frame.
        super.setShadowLayer(radius, dx, dy, color);
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    /**
     * The shadow pass draws the outline: the text in this colour spread by the shadow radius (at
     * least 2 px) around the letters, behind the gradient fill.
     */
    public void setOutlineColor(int color) {
        setShadowLayer(Math.max(shadowRadius, 2f), shadowDx, shadowDy, color);
    }

}
