/*
 * Stand-in for the visualizer framework's rectangle shape, which can't be had: only the members
 * that the visualizers call.
 */
package ru.ifmo.vizi.base.widgets;

import java.awt.Graphics;

/**
 * A rectangle in its current style with a message centred in it.
 */
public class Rect extends MessageShape {
    public Rect(ShapeStyle[] set, String message) {
        super(set, message);
    }

    @Override
    void drawOutline(Graphics g, int width, int height, boolean fill) {
        if (fill) {
            g.fillRect(0, 0, width, height);
        } else {
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }
}
