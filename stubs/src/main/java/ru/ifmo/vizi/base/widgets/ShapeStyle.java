/*
 * Stand-in for the visualizer framework's shape style, which can't be had: only what the
 * visualizers use.
 */
package ru.ifmo.vizi.base.widgets;

import java.awt.Color;

/**
 * The colours a shape is drawn with.
 */
public class ShapeStyle {
    final Color fill, border, text;

    public ShapeStyle(Color fill, Color border, Color text) {
        this.fill = fill;
        this.border = border;
        this.text = text;
    }
}
