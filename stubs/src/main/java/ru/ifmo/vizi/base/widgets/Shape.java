/*
 * Stand-in for the visualizer framework's shape component, which can't be had: only the members
 * that the visualizers call.
 */
package ru.ifmo.vizi.base.widgets;

import java.awt.Color;
import java.awt.Component;

/**
 * A component drawn in one style out of its set.
 */
public abstract class Shape extends Component {
    /** Reads a style's colours for painting. */
    public static class Look {
        public Color getBorderColor(ShapeStyle style) {
            return style.border;
        }
    }

    protected final Look look = new Look();
    private final ShapeStyle[] styleSet;
    private int style;

    public Shape(ShapeStyle[] set) {
        styleSet = set;
    }

    public ShapeStyle[] getStyleSet() {
        return styleSet;
    }

    /** Selects the style by its index into the set. */
    public void setStyle(int style) {
        this.style = style;
        repaint();
    }

    ShapeStyle style() {
        return styleSet[style];
    }
}
