package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * One bullet of a {@link PPBulletsIndicatorLayout}: a filled dot when enabled (the current
 * page), a faded one otherwise.
 */
public class BulletView extends android.view.View {

    private static final int BULLET_SIZE_DP = 8;
    private static final int BULLET_MARGIN_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BulletView(Context context) {
        super(context);
    }

    /**
     * @return the layout of one of count bullets, smaller when count bullets of the normal
     * size do not fit in the width
     */
    public static LinearLayout.LayoutParams createLayoutParams(Context context, int count, int availableWidth) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(BULLET_SIZE_DP * density);
        int margin = Math.round(BULLET_MARGIN_DP * density);
        if (count > 0 && count * (size + 2 * margin) > availableWidth) {
            int slot = Math.max(2, availableWidth / count);
            margin = Math.max(0, slot / 5);
            size = Math.max(1, slot - 2 * margin);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isEnabled() ? Color.WHITE : Color.argb(96, 255, 255, 255));
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
