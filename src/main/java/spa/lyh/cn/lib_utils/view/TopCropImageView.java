/*
 * Scales its drawable by matrix to cover the view while keeping the image's top edge; fit reruns
 * whenever the frame or the drawable changes.
 */
package spa.lyh.cn.lib_utils.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Fills the view with the image and crops from the bottom: the top of the image stays. */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set by fit only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        fit();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // A width of 0 means no layout yet; setFrame calls fit again once there is one.
        if (d == null || w == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes both sides fill: a 100x200 image in a 300x300 view scales by
        // max(3, 1.5) = 3 to 300x600.
        float scale = Math.max((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centered horizontally with no vertical shift, so any overflow is cut at the bottom.
        matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, 0);
        setImageMatrix(matrix);
    }
}
