// Stand-in for the image cropper library's view (stubs/, see README): the image with its crop
// frame, kept in the image's own pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** Guidelines shown on the crop frame. */
    public enum Guidelines { ON }

    final Rect frame = new Rect();
    final Bitmap bitmap;
    private final boolean guidelines;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private float lastX, lastY;

    CropImageView(Context context, Bitmap bitmap, boolean guidelines, int aspectX, int aspectY) {
        super(context);
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The frame starts as the largest fitting rectangle, whereas the library by default leaves
        // a 10% margin around its starting window.
        if (aspectX > 0 && aspectY > 0) {
            // The largest frame of that ratio, centred.
            width = Math.min(width, height * aspectX / aspectY);
            height = Math.min(height, width * aspectY / aspectX);
        }
        frame.set(0, 0, width, height);
        frame.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(frame, paint);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                int x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging only moves the frame, so its size stays as the constructor set it; the
        // library's view also resizes the frame by its edges and corners.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Screen pixels back to image pixels, then kept inside the image.
            float scale = matrix.mapRadius(1);
            int dx = (int) ((event.getX() - lastX) / scale), dy = (int) ((event.getY() - lastY) / scale);
            frame.offset(Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right)),
                    Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom)));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
