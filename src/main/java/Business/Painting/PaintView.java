/*
 * Collects finger strokes into one path, draws it on screen and renders it onto a white bitmap for
 * saving. Touch events extend the path and request a redraw. isDrawn tells whether any segment was
 * added since construction or the last clear, and clear empties both the path and that flag.
 */
package Business.Painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A surface to draw a signature on with a finger. The strokes are kept as one path, drawn in
 * black on white.
 */
public class PaintView extends View {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by move or up events, so a tap that only places the path start leaves it false.
     */
    private boolean drawn = false;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on ACTION_DOWN lets the view receive the move and up events of the
            // same gesture.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                drawn = true;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    public boolean isDrawn() {
        return drawn;
    }

    public void clear() {
        path.reset();
        drawn = false;
        invalidate();
    }

    /**
     * The signature on a white background, at the view's size.
     */
    public Bitmap getBitmap() {
        // Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero size, as
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
