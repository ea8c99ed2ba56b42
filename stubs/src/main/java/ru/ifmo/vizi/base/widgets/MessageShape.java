/*
 * Part of the stand-in for the visualizer framework's shapes: what Rect and Ellipse share.
 */
package ru.ifmo.vizi.base.widgets;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A shape with a message centred in it, the font optionally sized to fit the bounds.
 */
abstract class MessageShape extends Shape {
    private String message;
    private boolean adjustFontSize;

    MessageShape(ShapeStyle[] set, String message) {
        super(set);
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
        repaint();
    }

    public void setAdjustFontSize(boolean adjustFontSize) {
        this.adjustFontSize = adjustFontSize;
    }

    abstract void drawOutline(Graphics g, int width, int height, boolean fill);

    @Override
    public void paint(Graphics g) {
        final int width = getWidth(), height = getHeight();
        final ShapeStyle style = style();
        g.setColor(style.fill);
        drawOutline(g, width, height, true);
        g.setColor(style.border);
        drawOutline(g, width, height, false);

        Font font = g.getFont();
        if (adjustFontSize) {
            font = font.deriveFont((float) Math.max(6, height * 3 / 5));
            while (font.getSize() > 6 && g.getFontMetrics(font).stringWidth(message) > width - 4) {
                font = font.deriveFont((float) font.getSize() - 1);
            }
        }
        final FontMetrics metrics = g.getFontMetrics(font);
        g.setFont(font);
        g.setColor(style.text);
        g.drawString(message, (width - metrics.stringWidth(message)) / 2,
                (height - metrics.getHeight()) / 2 + metrics.getAscent());
    }
}
