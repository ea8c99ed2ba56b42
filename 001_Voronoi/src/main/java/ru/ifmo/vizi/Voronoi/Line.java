/*
 * Stores the line a·x + b·y + c = 0, which DCEL uses for bisectors of two sites; x(y) and y(x)
 * solve it for one coordinate.
 */
package ru.ifmo.vizi.Voronoi;

public class Line {
    final double a, b, c;

    Line(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    Line(Vector2D vector) {
        this.a = vector.y();
        this.b = -vector.x();
        this.c = -(a * vector.orig.x + b * vector.orig.y);
    }

    double x(double y) {
        return -(b * y + c) / a;
    }

    double y(double x) {
        return -(a * x + c) / b;
    }

    // new line passing through given point and orthogonal to this one
    Line makeOrthogonal(Point2D point) {
        // (b, −a) is perpendicular to the normal (a, b), and c is set so that the point satisfies
        // the equation.
        return new Line(b, -a, -(b * point.x - a * point.y));
    }
}
