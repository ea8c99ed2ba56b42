/*
 * Keeps the beach line of a sweep-line Voronoi construction as an AVL tree whose leaves are arcs,
 * one per site, and whose inner nodes are breakpoints between neighbouring arcs. Besides the tree
 * links, every node has pred/succ links that chain all nodes in in-order order, alternating arc,
 * breakpoint, arc, so neighbours are reached without walking the tree. The constructor builds a
 * balanced tree from an array of sites. replaceArc splits an arc and deleteArc removes one, and
 * both rebalance upward through fixUp. The nodes set tracks live nodes so that copyFirst and then
 * copySecond can clone the tree alongside DCEL's copies.
 */
package ru.ifmo.vizi.Voronoi;

import java.util.HashSet;

/**
 * Beach line, stored as a height-balanced (AVL) tree of arcs and breakpoints.
 * <p>
 * It allows to perform these operations:
 * - (ArcNode) getArcAbove(Point2D parabolaApex, double sweepLine) -- used to determine under which arc occurred site event
 * - replaceArc(...) -- splits the arc above a new site
 * - fixup(..) -- rebalances the tree on the way up to the root
 * - deleteArc(..) -- remove arc from BST
 */
public class BST {
    /**
     * Holds every node currently in the tree: connectArcs adds to it, and replaceArc and deleteArc
     * remove from it, while rotations leave it unchanged. The copy methods iterate this set rather
     * than the tree.
     */
    HashSet<AbstractNode> nodes;

    AbstractNode root() {
        return root;
    }

    AbstractNode root;

    BST(Point2D[] sites) {
        nodes = new HashSet<>();
        root = connectArcs(sites);
    }

    /**
     * succ and pred are the in-order neighbours: an arc's neighbours are breakpoints and a
     * breakpoint's are arcs, and they are null at the ends of the beach line.
     * traverseBegin/traverseEnd give the leftmost and rightmost arc of the subtree, and an arc has
     * height 0.
     */
    static abstract class AbstractNode {
        BreakpointNode parent;
        AbstractNode succ, pred;

        abstract int height();

        abstract double x(double sweepLine);

        abstract double y(double sweepLine);

        Point2D point(double sweepLine) {
            return new Point2D(x(sweepLine), y(sweepLine));
        }

        abstract AbstractNode left();

        abstract AbstractNode right();

        abstract AbstractNode succ();

        abstract AbstractNode pred();

        abstract BST.ArcNode traverseBegin();

        abstract BST.ArcNode traverseEnd();

        abstract void update();

        abstract AbstractNode copy();
    }

    /**
     * Inner node where the arcs pred() and succ() meet; halfEdge is the diagram edge this
     * breakpoint traces. height and the traverse bounds are cached and refreshed only by update(),
     * so after any change of children they must be recomputed bottom-up.
     */
    static class BreakpointNode extends AbstractNode {
        DCEL.HalfEdge halfEdge;
        private int height;
        private ArcNode traverseBegin, traverseEnd;
        private AbstractNode left, right;

        @Override
        ArcNode succ() {
            return (ArcNode) succ;
        }

        @Override
        ArcNode pred() {
            return (ArcNode) pred;
        }

        @Override
        int height() {
            return height;
        }

        @Override
        AbstractNode left() {
            return left;
        }

        @Override
        AbstractNode right() {
            return right;
        }

        @Override
        ArcNode traverseBegin() {
            return traverseBegin;
        }

        @Override
        ArcNode traverseEnd() {
            return traverseEnd;
        }

        /**
         * update() runs here and reads both children, so neither may be null.
         */
        BreakpointNode(AbstractNode left, AbstractNode right, BreakpointNode parent) {
            this.left = left;
            this.right = right;
            this.parent = parent;
            update();
            halfEdge = null;
        }

        /**
         * The cached values come only from the two children; for example, children of heights 0
         * and 1 give height 2.
         */
        @Override
        void update() {
            height = Math.max(left.height(), right.height()) + 1;
            traverseBegin = left.traverseBegin();
            traverseEnd = right.traverseEnd();
        }

        private BreakpointNode() {
        }

        @Override
        double x(double sweepLine) {
            // Works from the sites of the two adjacent arcs, not from the tree. Equal heights put
            // the breakpoint midway, so sites (0,5) and (4,5) give x = 2. A site on the sweep line
            // has a degenerate parabola that is a vertical ray at its x, so that x is returned.
            // Otherwise the result comes from Parabola.intersectWith.
            final Point2D pred = pred().site, succ = succ().site;
            if (Algo.safeCompare(pred.y, succ.y) == 0) {  // if breakpoint degenerate
                return (pred.x + succ.x) / 2.;
            } else if (Algo.safeCompare(pred.y, sweepLine) == 0) {
                // if left parabola vertex degenerate
                return pred.x;
            } else if (Algo.safeCompare(succ.y, sweepLine) == 0) {
                // if right parabola vertex degenerate
                return succ.x;
            }
            return pred().getParabola(sweepLine).intersectWith(succ().getParabola(sweepLine));
        }

        @Override
        double y(double sweepLine) {
            ArcNode pred = pred(), succ = succ();

            // When the left arc's site lies on the sweep line and nothing lies further left, the
            // height is reported as positive infinity; otherwise the walk moves two links left,
            // past that arc's left breakpoint to the previous arc.
            if (pred.isVertDegenerate(sweepLine)) {
                if (pred.pred == null) {
                    return Double.POSITIVE_INFINITY;
                } else {
                    pred = pred.pred().pred();
                }
            }
            if (succ.isVertDegenerate(sweepLine)) {
                if (succ.succ == null) {
                    return Double.POSITIVE_INFINITY;
                } else {
                    succ.succ().succ();
                }
            }
            double breakpointX = x(sweepLine);
            return (pred.getParabola(sweepLine).calc(breakpointX) + pred.getParabola(sweepLine).calc(breakpointX)) / 2.;
        }

        @Override
        public String toString() {
            return "left: " + pred().site + "; right: " + succ().site;
        }

        /**
         * Makes a shallow copy: every reference still points at the original nodes and edges until
         * BST.copySecond remaps them.
         */
        @Override
        public BreakpointNode copy() {
            final BreakpointNode copy = new BreakpointNode();
            copy.halfEdge = this.halfEdge;
            copy.height = this.height;
            copy.left = this.left;
            copy.right = this.right;
            copy.traverseBegin = this.traverseBegin;
            copy.traverseEnd = this.traverseEnd;
            copy.parent = this.parent;
            copy.pred = this.pred;
            copy.succ = this.succ;
            return copy;
        }
    }

    /**
     * Leaf for one site; its x and y are simply the site's coordinates, whatever the sweep line.
     */
    static class ArcNode extends AbstractNode {
        Point2D site;
        // circle event in which this arc disappears, if any
        CircleEvent event;

        @Override
        BreakpointNode succ() {
            return (BreakpointNode) succ;
        }

        @Override
        BreakpointNode pred() {
            return (BreakpointNode) pred;
        }

        @Override
        int height() {
            return 0;
        }

        @Override
        AbstractNode left() {
            return null;
        }

        @Override
        AbstractNode right() {
            return null;
        }

        @Override
        ArcNode traverseBegin() {
            return this;
        }

        @Override
        ArcNode traverseEnd() {
            return this;
        }

        @Override
        void update() {
        }

        @Override
        double x(double sweepLine) {
            return site.x;
        }

        @Override
        double y(double sweepLine) {
            return site.y;
        }

        ArcNode(Point2D site, BreakpointNode parent) {
            this.site = site;
            this.parent = parent;
            this.event = null;
        }

        /**
         * Builds the parabola of points equidistant from the site and the sweep line y = l: y =
         * (x² − 2·xs·x + xs² + ys² − l²) / (2(ys − l)). For site (0,1) and l = −1 the denominator
         * is 4 and the result is y = x²/4, whose apex (0,0) lies midway between focus and line.
         * The denominator is zero when the site lies on the sweep line, which x() handles before
         * it gets here.
         */
        Parabola getParabola(double sweepLine) {
            final double denominator = 2. * (site.y - sweepLine);
            return new Parabola(1.0 / denominator, -2. * site.x / denominator,
                    (site.x * site.x + site.y * site.y -
                            sweepLine * sweepLine) / denominator);
        }

        private ArcNode() {
        }

        @Override
        public String toString() {
            return "focus: " + site;
        }

        @Override
        public ArcNode copy() {
            final ArcNode copy = new ArcNode();
            copy.event = this.event;
            copy.site = this.site;
            copy.parent = this.parent;
            copy.pred = this.pred;
            copy.succ = this.succ;
            return copy;
        }

        /**
         * Uses Algo.safeCompare, the same test x() applies, rather than ==.
         */
        boolean isVertDegenerate(double sweepLine) {
            return Algo.safeCompare(site.y, sweepLine) == 0;
        }
    }

    /**
     * Replaces arc in where we met site event by the three arcs of the given sites.
     * Removes the `oldArc` from the Set<AbstractNode> nodes.
     * Does not update any events in queue. Does not set ArcNode events to null.
     *
     * @return the middle arc
     */
    ArcNode replaceArc(ArcNode oldArc, Point2D leftSite, Point2D site, Point2D rightSite, DCEL.HalfEdge newEdge) {
        nodes.remove(oldArc);

        // Three sites split as 1 + 2, giving middle = (left arc, (middle arc, right arc)). The
        // cast and the middle-arc line below rely on that shape.
        final BreakpointNode middle = (BreakpointNode) connectArcs(new Point2D[]{leftSite, site, rightSite});

        // set appropriate half edges in newly added nodes
        fillHalfEdges(middle, new DCEL.HalfEdge[]{newEdge, newEdge.twin()});
        final ArcNode result = (ArcNode) middle.right.left();  // middle arc

        // When the old arc was the root, the new subtree becomes the root with no parent and needs
        // no chain links, because a lone root arc has no neighbours. Otherwise the subtree takes
        // the old arc's child slot and is spliced into the chain between the old arc's neighbours.
        // fixUp then rebalances from the old parent up, since the subtree has height 2 where the
        // arc had 0.
        if (oldArc.parent != null) {
            middle.parent = oldArc.parent;
            if (oldArc == oldArc.parent.left) {
                oldArc.parent.left = middle;
            } else {
                oldArc.parent.right = middle;
            }
            // link the new subtree into the in-order chain
            connect(oldArc.pred, middle.traverseBegin);
            connect(middle.traverseEnd, oldArc.succ);
            fixUp(oldArc.parent);
        } else {
            root = middle;
        }

        return result;
    }

    /**
     * Assigns the given half edges to the breakpoints of the subtree, from left to right.
     */
    void fillHalfEdges(AbstractNode root, DCEL.HalfEdge[] edges) {
        // Starts at the first breakpoint, the succ of the leftmost arc, and steps two chain links
        // per edge (arc, then breakpoint). With edges {e, e.twin} on (left, (middle, right)), the
        // left breakpoint gets e and the right one gets e.twin. The subtree must hold at least as
        // many breakpoints as edges, and each edge also points back at its breakpoint.
        BreakpointNode t = root.traverseBegin().succ();
        for (int i = 0; i < edges.length; i++) {
            t.halfEdge = edges[i];
            edges[i].node = t;
            t = t.succ().succ();
        }
    }

    // assuming sites.length > 0
    private AbstractNode connectArcs(Point2D[] sites) {
        return connectArcs(sites, 0, sites.length);
    }

    /**
     * Splits [from, to) at its midpoint, builds both halves recursively and joins them under a new
     * breakpoint. It then links the left half's last arc and the right half's first arc to that
     * breakpoint in the chain. For three sites the split is [0,1) and [1,3), giving (arc0, (arc1,
     * arc2)) with child heights 0 and 1. The range must not be empty.
     */
    private AbstractNode connectArcs(Point2D[] sites, int from, int to) {
        if (from + 1 == to) {
            final ArcNode node = new ArcNode(sites[from], null);
            nodes.add(node);
            return node;
        }
        final AbstractNode left = connectArcs(sites, from, (from + to) / 2);
        final AbstractNode right = connectArcs(sites, (from + to) / 2, to);

        BreakpointNode parent = new BreakpointNode(left, right, null);
        left.parent = right.parent = parent;

        connect(left.traverseEnd(), parent);
        connect(parent, right.traverseBegin());
        parent.update();
        nodes.add(parent);
        return parent;
    }

    /**
     * Either end may be null, at the edges of the beach line.
     */
    private void connect(AbstractNode pred, AbstractNode succ) {
        if (pred != null) pred.succ = succ;
        if (succ != null) succ.pred = pred;
    }

    private BST() {
    }

    /**
     * Lifts subTree into its parent's place: subTree's inner child moves under the old parent, the
     * old parent becomes subTree's child, and the grandparent, if any, now points at subTree.
     * In-order order is unchanged, so pred/succ links stay valid. Cached heights and root are not
     * refreshed here.
     */
    private void rotate(BreakpointNode subTree) {
        BreakpointNode parent = subTree.parent;
        if (subTree == parent.left) {
            parent.left = subTree.right;
            subTree.right.parent = parent;
            subTree.right = parent;
        } else {
            parent.right = subTree.left;
            subTree.left.parent = parent;
            subTree.left = parent;
        }
        subTree.parent = parent.parent;
        if (parent.parent != null) {
            if (parent == parent.parent.left) {
                parent.parent.left = subTree;
            } else if (parent == parent.parent.right) {
                parent.parent.right = subTree;
            }
        }
        parent.parent = subTree;
    }

    /**
     * Refreshes node and rebalances it when its children's heights differ by two or more, then
     * continues upward until it reaches the top, which it records as root. In the double case the
     * inner grandchild is raised first. After the second rotation the old child sits below the new
     * subtree root as node.parent.left (or .right), and it and node are updated there. The new
     * subtree root is refreshed when the recursion reaches it.
     */
    private void fixUp(BreakpointNode node) {
        node.update();
        if (node.left.height() - node.right.height() >= 2) {
            // left subtree is too high
            if (node.left.left().height() < node.left.right().height()) {
                // left-right case: rotate the inner grandchild first
                rotate((BreakpointNode) node.left.right());
            }
            rotate((BreakpointNode) node.left);

            node.parent.left.update();
            node.update();
        } else if (node.right.height() - node.left.height() >= 2) {
            // right subtree is too high
            if (node.right.right().height() < node.right.left().height()) {
                // right-left case: rotate the inner grandchild first
                rotate((BreakpointNode) node.right.left());
            }
            rotate((BreakpointNode) node.right);

            node.parent.right.update();
            node.update();
        } else {
            if (node.parent == null) {
                root = node;
                return;
            }
        }
        fixUp(node.parent);
    }

    /**
     * Assumes that node belongs to the tree (and doesn't double remove edge)
     */
    void deleteArc(ArcNode arc, DCEL.HalfEdge edge) {
        // Removes arc and its parent breakpoint, lets the sibling subtree take the parent's slot
        // in the grandparent, and gives the new edge to the surviving breakpoint. A leaf's
        // neighbour on its parent's side is the parent itself, so for a left child the other
        // neighbour arc.pred() survives and now separates the previous arc from the sibling's
        // first arc; a right child is the mirror case. The arc must have a grandparent. The arc's
        // own links are not cleared, so the final fixUp still reaches the grandparent through
        // them.
        nodes.remove(arc);
        nodes.remove(arc.parent);

        if (arc == arc.parent.left) {
            arc.parent.right.parent = arc.parent.parent;
            if (arc.parent == arc.parent.parent.left) {
                arc.parent.parent.left = arc.parent.right;
            } else {
                arc.parent.parent.right = arc.parent.right;
            }
            arc.pred().halfEdge = edge;
            edge.node = arc.pred();
            connect(arc.pred, arc.parent.right.traverseBegin());
        } else {
            arc.parent.left.parent = arc.parent.parent;
            if (arc.parent == arc.parent.parent.right) {
                arc.parent.parent.right = arc.parent.left;
            } else {
                arc.parent.parent.left = arc.parent.left;
            }
            arc.succ().halfEdge = edge;
            edge.node = arc.succ();
            connect(arc.parent.left.traverseEnd(), arc.succ);
        }
        fixUp(arc.parent.parent);
    }

    /**
     * Traverse BST and return arc that is located upper then parabola determined by point with *parabolaApex* focus
     */
    ArcNode getArcAbove(Point2D parabolaApex, double sweepLine) {
        // Descends by comparing each breakpoint's current x with the new site's x. It goes right
        // when the breakpoint is strictly left of the site and left otherwise, so a site exactly
        // under a breakpoint lands in the left arc.
        AbstractNode t = root;
        while (t instanceof BreakpointNode) {
            double breakpoint = t.x(sweepLine);
            if (breakpoint < parabolaApex.x) {
                t = t.right();
            } else {
                t = t.left();
            }
        }
        return (ArcNode) t;
    }

    @Override
    public String toString() {
        if (root == null) return "{ }";
        StringBuilder sb = new StringBuilder("{ ");
        // Walks the chain from the leftmost arc two links at a time, listing sites from left to
        // right.
        ArcNode start = root.traverseBegin();
        while (true) {
            sb.append(start.site.toString());
            sb.append(' ');
            if (start.succ == null) {
                break;
            }
            start = start.succ().succ();
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * First phase of a two-phase clone: makes a shallow copy of each node, keyed by the original,
     * so copySecond can rewire references in any visiting order. This and DCEL.copyFirst must both
     * run before either copySecond, since each second phase reads the other's maps.
     */
    public void copyFirst(AlgoState state) {
        for (AbstractNode node : nodes) {
            if (node instanceof ArcNode) {
                state.arcNodeCopies.put((ArcNode)node, (ArcNode)node.copy());
            } else {
                state.breakpointNodeCopies.put((BreakpointNode)node, (BreakpointNode)node.copy());
            }
        }
    }

    /**
     * Each copy still holds the original's references, which are replaced through the maps.
     * Children may be of either type, so the arc map is tried first; pred, succ and root pick
     * their map by type. eventCopies and halfEdgeCopies must already be filled, the latter by
     * DCEL.copyFirst.
     */
    public BST copySecond(AlgoState state) {
        final BST copy = new BST();
        final HashSet<AbstractNode> nodes = new HashSet<>();
        for (AbstractNode node : this.nodes) {
            // first, children and other fields
            AbstractNode copyNode;
            if (node instanceof ArcNode) {
                final ArcNode n = (ArcNode)node;
                copyNode = state.arcNodeCopies.get(n);
                ((ArcNode)copyNode).event = (CircleEvent) state.eventCopies.get(n.event);
            } else {
                final BreakpointNode n = (BreakpointNode)node;
                copyNode = state.breakpointNodeCopies.get(n);
                ((BreakpointNode)copyNode).left = state.arcNodeCopies.get(n.left);
                if (((BreakpointNode)copyNode).left == null) {
                    ((BreakpointNode)copyNode).left = state.breakpointNodeCopies.get(n.left);
                }
                ((BreakpointNode)copyNode).right = state.arcNodeCopies.get(n.right);
                if (((BreakpointNode)copyNode).right == null) {
                    ((BreakpointNode)copyNode).right = state.breakpointNodeCopies.get(n.right);
                }
                ((BreakpointNode)copyNode).traverseBegin = state.arcNodeCopies.get(n.traverseBegin);
                ((BreakpointNode)copyNode).traverseEnd = state.arcNodeCopies.get(n.traverseEnd);
                ((BreakpointNode)copyNode).halfEdge = state.halfEdgeCopies.get(n.halfEdge);
            }

            // second, parent
            copyNode.parent = state.breakpointNodeCopies.get(copyNode.parent);

            // third, preds and succs
            copyNode.pred = copyNode.pred instanceof ArcNode ?
                    state.arcNodeCopies.get(copyNode.pred) : state.breakpointNodeCopies.get(copyNode.pred);
            copyNode.succ = copyNode.succ instanceof ArcNode ?
                    state.arcNodeCopies.get(copyNode.succ) : state.breakpointNodeCopies.get(copyNode.succ);
            nodes.add(copyNode);
        }
        copy.root = this.root instanceof ArcNode ? state.arcNodeCopies.get(this.root)
                : state.breakpointNodeCopies.get(this.root);
        copy.nodes = nodes;
        return copy;
    }
}
