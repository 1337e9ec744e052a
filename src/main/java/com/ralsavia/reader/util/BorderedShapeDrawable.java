/*
 * Draws a shape filled with one colour and then outlined with another, scaling the outline inward
 * so the whole stroke stays inside the canvas clip bounds.
 */
package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class BorderedShapeDrawable extends ShapeDrawable {
  private final Paint fillPaint;
  private final Paint strokePaint;
  private final int strokeWidth;

  public BorderedShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
    super(shape);
    // Copying the drawable's own paint lets fill and stroke inherit its settings without changing
    // the paint ShapeDrawable holds.
    this.fillPaint = new Paint(getPaint());
    this.fillPaint.setColor(fillColor);
    this.strokePaint = new Paint(fillPaint);
    this.strokePaint.setStyle(Style.STROKE);
    this.strokePaint.setStrokeWidth(strokeWidth);
    this.strokePaint.setColor(strokeColor);
    this.strokeWidth = strokeWidth;
  }

  @Override
  protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
    // Resizing to the clip's right and bottom edges on every draw makes the shape cover the area
    // from the origin to those edges.
    shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
    shape.draw(canvas, fillPaint);
    Matrix m = new Matrix();
    RectF src = new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom);
    // A stroke is centred on its path, so shrinking the shape by half the width keeps the outer
    // half visible; e.g. width 4 on a 100x100 clip maps it to 2..98, while an odd width loses the
    // remainder to integer division.
    RectF dest = new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - strokeWidth / 2, canvas.getClipBounds().bottom
        - strokeWidth / 2);
    m.setRectToRect(src, dest, ScaleToFit.FILL);
    // The matrix is applied after the fill, so only the stroke is scaled inward.
    canvas.concat(m);
    shape.draw(canvas, strokePaint);
  }
}
