/*
 * Stand-in for the visualizer framework's ellipse shape, which can't be had: only the members
 * that the visualizers call.
 */
package ru.ifmo.vizi.base.widgets;

import java.awt.Graphics;

/**
 * An ellipse filling its bounds in its current style with a message centred in it.
 */
public class Ellipse extends MessageShape {
    public Ellipse(ShapeStyle[] set, String message) {
        super(set, message);
    }

    @Override
    void drawOutline(Graphics g, int width, int height, boolean fill) {
        if (fill) {
            g.fillOval(0, 0, width - 1, height - 1);
        } else {
            g.drawOval(0, 0, width - 1, height - 1);
        }
    }
}
