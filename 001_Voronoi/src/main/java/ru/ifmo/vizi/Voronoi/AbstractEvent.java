/*
 * Orders sweep events for the priority queue: an event flagged isTopElem sorts ahead of all
 * others, then higher y comes first, and ties at equal y are broken by event kind, radius and x.
 */
package ru.ifmo.vizi.Voronoi;

abstract class AbstractEvent implements Comparable<AbstractEvent> {
    boolean isTopElem = false;
    @Override
    public int compareTo(AbstractEvent other) {
        if (isTopElem && other.isTopElem) {
            assert this == other : "2 elements on top in the queue!";
            return 0;
        } else if (isTopElem) {
            return -1;
        } else if (other.isTopElem) {
            return 1;
        }
        // Arguments are swapped so that larger y sorts first; for y 5 against y 3 this returns -1,
        // which places the y 5 event ahead.
        int cmp = Double.compare(other.y(), y());
        if (cmp == 0) {
            // at the same y, circle events go before site events
            if (this instanceof CircleEvent && other instanceof SiteEvent) {
                return -1;
            }
            if (this instanceof SiteEvent && other instanceof CircleEvent) {
                return 1;
            }
            // When two circle events share a point, the smaller radius goes first, then the
            // smaller x of the site stored in each event's leaf.
            if (this instanceof CircleEvent && other instanceof CircleEvent && x() == other.x()) {
                int rCmp = Double.compare(((CircleEvent)this).radius, ((CircleEvent)other).radius);
                if (rCmp == 0) {
                    return Double.compare(((CircleEvent)this).leaf.site.x, ((CircleEvent)other).leaf.site.x);
                }
                return rCmp;
            }
            return Double.compare(x(), other.x());
        }
        return cmp;
    }

    public double y() {
        return point().y;
    }

    public double x() {
        return point().x;
    }

    abstract Point2D point();

    abstract AbstractEvent copy();
}
