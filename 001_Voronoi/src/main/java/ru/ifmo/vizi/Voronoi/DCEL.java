/*
 * Collects the Voronoi diagram as vertices and twin pairs of half edges, together with a bounding
 * box of the sites that grows to include each new vertex. newEdge starts an edge pair, newVertex
 * ends two edges at a new vertex and starts a third there, and intersectBorder gives each edge
 * still lacking an origin a vertex on a padded box. While an edge is being traced, it and a
 * BST.BreakpointNode point at each other through node and halfEdge. copyFirst and copySecond clone
 * the structure in two phases, alongside BST's matching methods.
 */
package ru.ifmo.vizi.Voronoi;

import java.util.ArrayList;

public class DCEL {
    public ArrayList<Vertex> vertices;
    public ArrayList<HalfEdge> halfEdges;
    double minX, maxX, minY, maxY;
    final double smallSpacingCoeff = 0.08, largeSpacingCoeff = 0.1;

    // margin around the bounding box
    double smallBoundBoxSpacing() {
        // When every site coincides, the box has zero size and the bare coefficient serves as the
        // margin; otherwise the margin is 8% of the longer side, for example 0.8 for a 10 by 5
        // box.
        if (maxX == minX && maxY == minY)
            return smallSpacingCoeff;
        return Math.max(maxX - minX, maxY - minY) * smallSpacingCoeff;
    }

    /**
     * Same rule with largeSpacingCoeff: a 10 by 5 box gets 1.0.
     */
    double largeBoundBoxSpacing() {
        if (maxX == minX && maxY == minY)
            return largeSpacingCoeff;
        return Math.max(maxX - minX, maxY - minY) * largeSpacingCoeff;
    }

    /**
     * The extremes start at ±Double.MAX_VALUE so that the first site sets both bounds. With an
     * empty array, as copySecond passes, the box stays inverted until its fields are overwritten.
     */
    DCEL(Point2D[] sites) {
        vertices = new ArrayList<>();
        halfEdges = new ArrayList<>();
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;

        for (Point2D site : sites) {
            minX = Math.min(minX, site.x);
            maxX = Math.max(maxX, site.x);
            minY = Math.min(minY, site.y);
            maxY = Math.max(maxY, site.y);
        }
    }

    /**
     * Gives every half edge without origin a vertex on the enlarged bounding box.
     */
    void intersectBorder() {
        // temporarily enlarge the box by a margin
        double significantGap = smallBoundBoxSpacing();
        minX -= significantGap;
        maxX += significantGap;
        minY -= significantGap;
        maxY += significantGap;

        for (HalfEdge halfEdge : halfEdges) {
            if (halfEdge.origin != null) {
                continue;
            }
            // leftSite and twin.leftSite are parabola vertices
            double x0 = halfEdge.leftSite.y > halfEdge.twin.leftSite.y ? minX : maxX;
            double y0 = halfEdge.leftSite.x < halfEdge.twin.leftSite.x ? minY : maxY;

            // The side chosen by x0 is tried first, within the padded y range, then the side
            // chosen by y0; whichever is hit first gets the origin.
            if (!intersectVertical(halfEdge, minY, maxY, x0) &&
                    !intersectHorizontal(halfEdge, minX, maxX, y0)) {
                // no side is hit: put the vertex into the corner
                newBorderVertex(new Point2D(x0, y0), halfEdge);
            }
        }
        // The same margin is subtracted back, so the stored box returns to its value before the
        // call.
        minX += significantGap;
        maxX -= significantGap;
        minY += significantGap;
        maxY -= significantGap;
    }

    /**
     * Solves the bisector of the edge's two sites for the missing coordinate and adds the vertex
     * only when it falls within the range, bounds included.
     */
    private boolean intersectHorizontal(HalfEdge halfEdge, double minX, double maxX, double y0) {
        double x0 = makeLine(halfEdge.leftSite, halfEdge.twin.leftSite).x(y0);
        if (x0 >= minX && x0 <= maxX) {
            newBorderVertex(new Point2D(x0, y0), halfEdge);
            return true;
        }
        return false;
    }

    private boolean intersectVertical(HalfEdge halfEdge, double minY, double maxY, double x0) {
        double y0 = makeLine(halfEdge.leftSite, halfEdge.twin.leftSite).y(x0);
        if (y0 >= minY && y0 <= maxY) {
            newBorderVertex(new Point2D(x0, y0), halfEdge);
            return true;
        }
        return false;
    }

    // adds a border vertex as the origin of the half edge
    private void newBorderVertex(Point2D borderVertex, HalfEdge halfEdge) {
        final Vertex newVertex = new Vertex(borderVertex, halfEdge);
        vertices.add(newVertex);
        halfEdge.origin = newVertex;
    }

    /**
     * Builds the line through a in direction a→b, then its perpendicular at the midpoint, which is
     * the set of points equally far from both sites.
     */
    private Line makeLine(Point2D a, Point2D b) {
        return new Line(new Vector2D(a, b)).makeOrthogonal(a.middle(b));
    }

    /**
     * Creates both halves at once as twins with no origin or neighbours; the returned half stores
     * leftPoint and its twin stores rightPoint. Both are added to halfEdges.
     */
    HalfEdge newEdge(Point2D leftPoint, Point2D rightPoint) {
        HalfEdge result = new HalfEdge(leftPoint);
        HalfEdge resultTwin = new HalfEdge(rightPoint);
        result.twin = resultTwin;
        resultTwin.twin = result;

        result.next = result.prev = resultTwin.next = resultTwin.prev = null;
        result.origin = resultTwin.origin = null;

        halfEdges.add(result);
        halfEdges.add(resultTwin);
        return result;
    }

    /**
     * splitEdge and newHalfEdge end at the new vertex, and a new pair between the two given sites
     * starts there. The three connect calls chain newHalfEdge→newEdge, the new twin→splitEdge's
     * twin and splitEdge→newHalfEdge's twin around the vertex. The ended edges drop their
     * breakpoint links because no breakpoint traces them any longer. The returned edge has no
     * breakpoint yet; deleteArc can attach one.
     */
    HalfEdge newVertex(HalfEdge splitEdge, HalfEdge newHalfEdge, Point2D finiteZeroAreaOrigin, Point2D firstPointOnDisappeared, Point2D secondPointOnDisappeared) {
        HalfEdge newEdge = newEdge(firstPointOnDisappeared, secondPointOnDisappeared);
        HalfEdge newEdgeTwin = newEdge.twin;

        final Vertex newVertex = new Vertex(finiteZeroAreaOrigin, newEdge);
        vertices.add(newVertex);

        connect(newHalfEdge, newEdge);
        connect(newEdgeTwin, splitEdge.twin());
        connect(splitEdge, newHalfEdge.twin());

        splitEdge.node = null;
        newHalfEdge.node = null;

        // the new edge and the twins of the ended edges start at the new vertex
        newEdge.origin = splitEdge.twin().origin = newHalfEdge.twin().origin = newVertex;

        // Growing the box here keeps the padded box in intersectBorder outside every vertex found
        // so far.
        minX = Math.min(minX, finiteZeroAreaOrigin.x);
        maxX = Math.max(maxX, finiteZeroAreaOrigin.x);
        minY = Math.min(minY, finiteZeroAreaOrigin.y);
        maxY = Math.max(maxY, finiteZeroAreaOrigin.y);

        return newEdge;
    }

    private void connect(HalfEdge fst, HalfEdge snd) {
        fst.next = snd;
        snd.prev = fst;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{ ");
        for (Vertex v : vertices) {
            sb.append(v.point.toString());
            sb.append(" ");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * incidentEdge is a half edge whose origin is this vertex.
     */
    public static class Vertex {
        public final Point2D point;
        HalfEdge incidentEdge;

        private Vertex(Point2D point, HalfEdge incidentEdge) {
            this.point = point;
            this.incidentEdge = incidentEdge;
        }

        @Override
        public String toString() {
            return "point: " + point;
        }
    }

    /**
     * One direction of an edge: twin is the opposite half, and origin is its start vertex, null
     * until newVertex or intersectBorder sets it. next/prev are the links newVertex sets around a
     * vertex.
     */
    public static class HalfEdge {
        private HalfEdge next, prev, twin;
        private Vertex origin;
        final Point2D leftSite;

        public HalfEdge next() {
            return next;
        }

        public HalfEdge prev() {
            return prev;
        }

        public HalfEdge twin() {
            return twin;
        }

        public Vertex origin() {
            return origin;
        }

        // breakpoint that traces this edge, if any
        BST.BreakpointNode node;

        HalfEdge(Point2D leftSite) {
            this.leftSite = leftSite;
        }

        @Override
        public String toString() {
            String orig = origin == null ? "nil" : origin.point.toString();
            String dest = twin().origin() == null ? "nil" : twin().origin().point.toString();
            return orig + " -> " + dest + "; left site: " + leftSite;
        }
    }

    /**
     * Makes shallow copies of each half edge and vertex, keyed by the original; their references
     * still point at the originals until copySecond.
     */
    public void copyFirst(AlgoState state) {
        for (HalfEdge edge : this.halfEdges) {
            final HalfEdge copy = new HalfEdge(edge.leftSite);
            copy.prev = edge.prev;
            copy.next = edge.next;
            copy.twin = edge.twin;
            copy.origin = edge.origin;
            copy.node = edge.node;
            state.halfEdgeCopies.put(edge, copy);
        }
        for (Vertex v : this.vertices) {
            final Vertex copy = new Vertex(v.point, v.incidentEdge);
            state.vertexCopies.put(v, copy);
        }
    }

    /**
     * Rewires every copied reference through the maps, including each edge's breakpoint through
     * breakpointNodeCopies, so BST.copyFirst must have run. The box is copied field by field over
     * the defaults from the empty-array constructor.
     */
    public DCEL copySecond(AlgoState state) {
        final DCEL copy = new DCEL(new Point2D[0]);
        copy.maxX = this.maxX; copy.maxY = this.maxY;
        copy.minX = this.minX; copy.minY = this.minY;

        final ArrayList<Vertex> vertices = new ArrayList<>();
        final ArrayList<HalfEdge> halfEdges = new ArrayList<>();

        for (HalfEdge e : this.halfEdges) {
            final HalfEdge ee = state.halfEdgeCopies.get(e);
            ee.prev = state.halfEdgeCopies.get(e.prev);
            ee.next = state.halfEdgeCopies.get(e.next);
            ee.twin = state.halfEdgeCopies.get(e.twin);
            ee.origin = state.vertexCopies.get(e.origin);
            ee.node = state.breakpointNodeCopies.get(e.node);
            halfEdges.add(ee);
        }
        for (Vertex v : this.vertices) {
            final Vertex c = state.vertexCopies.get(v);
            c.incidentEdge = state.halfEdgeCopies.get(v.incidentEdge);
            vertices.add(c);
        }

        copy.vertices = vertices;
        copy.halfEdges = halfEdges;

        return copy;
    }
}
