/*
 * Holds a circle event for three consecutive sites: the circle's radius and lowest point, which is
 * where the sweep reaches it, and the arc that disappears there.
 */
package ru.ifmo.vizi.Voronoi;

/**
 * Circle event, positioned at the bottom point of the circle.
 */
public class CircleEvent extends AbstractEvent {
    Point2D circleBottom;
    BST.ArcNode leaf;
    double radius;

    private CircleEvent() {
    }

    CircleEvent(Point2D left, BST.ArcNode leaf, Point2D right) {
        this(left, leaf.site, right);
        this.leaf = leaf;
        leaf.event = this;
    }

    /**
     * The radius is the circumradius ab·bc·ca/(4·area), with the area from Heron's formula. The
     * center lies on the bisector of a and c, at distance √(R² − (ca/2)²) from their midpoint, on
     * the side closer to radius R from b. For a=(0,0), b=(1,1), c=(2,0): R=1, center (1,0), bottom
     * (1,−1).
     */
    CircleEvent(Point2D a, Point2D b, Point2D c) {
        double ab = a.dist(b), bc = b.dist(c), ca = c.dist(a);
        double h = (ab + bc + ca) / 2.;
        radius = ab * bc * ca / 4. / Math.sqrt(h * (h - ab) * (h - bc) * (h - ca));

        Point2D center = a.middle(c);
        double len = Math.sqrt(Math.abs(radius * radius - ca * ca / 4.));

        double angle = Math.atan2(c.y - a.y, c.x - a.x);

        double dx = len * Math.sin(angle), dy = -len * Math.cos(angle);

        Point2D cand1 = center.translate(dx, dy), cand2 = center.translate(-dx, -dy);
        circleBottom = (Math.abs(cand1.dist(b) - radius) <
                Math.abs(cand2.dist(b) - radius) ? cand1 : cand2).translate(0, -radius);
    }

    @Override
    Point2D point() {
        return circleBottom;
    }

    Point2D circleCenter() {
        return circleBottom.translate(0, radius);
    }

    @Override
    public String toString() {
        return "bottom: " + circleBottom + "; center: " + circleCenter();
    }

    @Override
    public CircleEvent copy() {
        final CircleEvent copy = new CircleEvent();
        copy.circleBottom = circleBottom;
        copy.leaf = leaf;
        copy.radius = radius;
        copy.isTopElem = isTopElem;
        return copy;
    }
}
