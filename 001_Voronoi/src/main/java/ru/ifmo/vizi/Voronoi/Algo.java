/*
 * Builds a Voronoi diagram by sweeping a horizontal line downward from the highest sites, keeping
 * a tree of parabola arcs, an event queue and a DCEL inside an AlgoState. Each static do-method
 * deep-copies its input state, records a Description for the step and applies that step's changes
 * to the copy only, so earlier snapshots stay intact. process chains these steps in a fixed order
 * and holds the current snapshot in the field s. handleSiteEvent, handleCircleEvent and
 * checkArcTriple each replace s step by step, and checkArcTriple reads the firstArc, secondArc and
 * thirdArc that the step just before it has set.
 */
package ru.ifmo.vizi.Voronoi;

public class Algo {

    /**
     * Current snapshot; it is only ever reassigned to the result of a do-method and is never
     * changed in place.
     */
    private AlgoState s;

    /**
     * Three-way comparison with an absolute tolerance of 1e-6: a=1e-7, b=0 gives 0, while a=-0.5,
     * b=0 gives -1. Both arguments are unboxed, so neither may be null.
     */
    static int safeCompare(final Double a, final Double b) {
        final double diff = a - b;
        return Math.abs(diff) < 1e-6 ? 0 : diff < 0 ? -1 : 1;
    }

    public static AlgoState doInitEmpty(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitEmpty;
        return state;
    }

    public static AlgoState doInitSweepLine(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitSweepLine;
        // The sweep line starts level with the topmost sites, which are placed directly as arcs
        // instead of being queued.
        state.sweepLineY = state.maxY;
        return state;
    }

    public static AlgoState doInitOneSite(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitOneSite;
        initSites(state);
        return state;
    }

    public static AlgoState doInitManySites(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitManySites;
        initSites(state);
        return state;
    }

    /**
     * Builds the arc tree from the topmost sites in their XComparator order, plus one half-edge
     * per adjacent pair. Edge i runs between site i+1 and site i, so three sites give two edges.
     * fillHalfEdges hands these out starting from the root, and with a single site the edge array
     * is empty.
     */
    private static void initSites(final AlgoState state) {
        state.t = new BST(state.upperPointArray);
        final DCEL.HalfEdge[] edges = new DCEL.HalfEdge[state.upperPointArray.length - 1];
        for (int i = 0; i < state.upperPointArray.length - 1; i++) {
            edges[i] = state.d.newEdge(state.upperPointArray[i + 1], state.upperPointArray[i]);
        }
        state.t.fillHalfEdges(state.t.root(), edges);
    }

    /**
     * The queue is already filled by the AlgoState constructor; this step only records its
     * description.
     */
    public static AlgoState doInitFillQueue(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitFillQueue;
        return state;
    }

    public static AlgoState doInitStartLoop(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.InitStartLoop;
        return state;
    }


    public static AlgoState doLoopPeekQueue(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.LoopPeekQueue;
        // peek leaves the event in the queue; it is removed only by doLoopEventRemoved, after the
        // handlers have run.
        state.curEvent = state.q.peek();
        state.sweepLineY = state.curEvent.y();
        // The flag makes compareTo rank this event first, so events added while it is handled,
        // even at the same y, cannot push it off the head before it is removed.
        state.curEvent.isTopElem = true;
        // Exactly one of curCircleEvent and curSiteEvent is set, and process uses that to pick the
        // handler.
        if (state.curEvent instanceof CircleEvent) {
            state.curCircleEvent = (CircleEvent) state.curEvent;
            state.curSiteEvent = null;
        } else {
            state.curCircleEvent = null;
            state.curSiteEvent = (SiteEvent) state.curEvent;
        }
        return state;
    }

    public static AlgoState doLoopIterFinished(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.LoopIterFinished;
        return state;
    }

    public static AlgoState doLoopEventRemoved(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.LoopEventRemoved;
        // The isTopElem flag set in doLoopPeekQueue guarantees the head is still the event just
        // handled.
        state.q.remove(); // curEvent is on top
        return state;
    }

    public static AlgoState doEndLoopFinished(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.EndLoopFinished;
        return state;
    }

    public static AlgoState doEndCalcBorder(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.EndCalcBorder;
        return state;
    }

    public static AlgoState doEndIntersectBorder(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.EndIntersectBorder;
        // This is the only end step that changes the diagram; the border calculation step before
        // it only records a description.
        state.d.intersectBorder();
        return state;
    }

    public static AlgoState doFinish(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.Finish;
        return state;
    }

    /**
     * Runs every step in order on the given sites and returns the finished diagram. Sites sharing
     * the greatest y start as arcs and the rest become site events. Each loop iteration peeks at
     * one event, handles it and only then removes it, until the queue is empty.
     */
    public DCEL process(final Point2D[] p0) {
        s = new AlgoState(p0);
        s = doInitEmpty(s);
        s = doInitSweepLine(s);
        // Both branches call initSites; this check only selects which description is recorded.
        if (s.upperPointArray.length == 1) {
            s = doInitOneSite(s);
        } else {
            s = doInitManySites(s);
        }
        s = doInitFillQueue(s);
        s = doInitStartLoop(s);

        while (!s.q.isEmpty()) {
            s = doLoopPeekQueue(s);
            if (s.curSiteEvent != null) {
                handleSiteEvent();
            } else {
                handleCircleEvent();
            }
            s = doLoopIterFinished(s);
            s = doLoopEventRemoved(s);
        }
        s = doEndLoopFinished(s);

        s = doEndCalcBorder(s);
        s = doEndIntersectBorder(s);
        s = doFinish(s);

        return s.d;
    }

    public static AlgoState doSiteFindArc(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteFindArc;
        // Finds the arc lying directly above the new site at the current sweep line y.
        state.arcAbove = state.t.getArcAbove(state.curSiteEvent.site, state.sweepLineY);
        return state;
    }

    public static AlgoState doSiteNoCircleEvent(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteNoCircleEvent;
        return state;
    }

    public static AlgoState doSiteHasCircleEvent(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteHasCircleEvent;
        return state;
    }

    public static AlgoState doSiteCircleEventRemoved(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteCircleEventRemoved;
        // Splitting this arc invalidates the circle event pending on it, so that event leaves the
        // queue and the arc's reference to it is cleared.
        state.q.remove(state.arcAbove.event);
        state.arcAbove.event = null;
        return state;
    }

    public static AlgoState doSiteNewArcAppears(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteNewArcAppears;
        return state;
    }

    public static AlgoState doSiteNewArcAdded(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteNewArcAdded;

        state.newEdge = state.d.newEdge(state.curSiteEvent.site, state.arcAbove.site);
        // replaceArc swaps arcAbove for the site sequence old, new, old, joined by newEdge. The
        // returned newArc is the node from which the triple checks below count in both directions.
        state.newArc = state.t.replaceArc(state.arcAbove, state.arcAbove.site, state.curSiteEvent.site, state.arcAbove.site, state.newEdge);
        return state;
    }

    public static AlgoState doSiteDiagramWork(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteDiagramWork;
        return state;
    }

    public static AlgoState doSiteNoNewTripleLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteNoNewTripleLeft;
        return state;
    }

    public static AlgoState doSiteNoNewTripleRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteNoNewTripleRight;
        return state;
    }

    public static AlgoState doSiteHasNewTripleLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteHasNewTripleLeft;
        // Arcs and breakpoints alternate in order, so each pred().pred() moves one arc left. The
        // triple is the arc beyond the left copy of the split arc, that left copy, and newArc.
        state.firstArc = state.newArc.pred().pred().pred().pred();
        state.secondArc = state.newArc.pred().pred();
        state.thirdArc = state.newArc;
        return state;
    }

    public static AlgoState doSiteHasNewTripleRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.SiteHasNewTripleRight;
        // Mirror of the left case: newArc, the arc two steps right of it, and the arc beyond that.
        state.firstArc = state.newArc;
        state.secondArc = state.newArc.succ().succ();
        state.thirdArc = state.newArc.succ().succ().succ().succ();
        return state;
    }

    public static AlgoState doCheckBreakpointsDiverge(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CheckBreakpointsDiverge;
        return state;
    }

    public static AlgoState doCheckBreakpointsConverge(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CheckBreakpointsConverge;
        return state;
    }

    public static AlgoState doCheckCircleEventAdded(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CheckCircleEventAdded;
        // Only the sites of the outer arcs are passed, while the middle arc is passed as a node.
        state.newEvent = new CircleEvent(state.firstArc.site, state.secondArc, state.thirdArc.site);
        state.q.add(state.newEvent);
        return state;
    }


    private void handleSiteEvent() {
        s = doSiteFindArc(s);

        if (s.arcAbove.event == null) {
            s = doSiteNoCircleEvent(s);
        } else {
            s = doSiteHasCircleEvent(s);
            s = doSiteCircleEventRemoved(s);
        }
        s = doSiteNewArcAppears(s);
        s = doSiteNewArcAdded(s);
        s = doSiteDiagramWork(s);

        // Three steps left of newArc are a breakpoint, an arc and another breakpoint. A null third
        // step means no arc lies further left, so no triple can end at newArc.
        if (s.newArc.pred().pred().pred() == null) {
            s = doSiteNoNewTripleLeft(s);
        } else {
            s = doSiteHasNewTripleLeft(s);
            checkArcTriple();
        }

        // The same test, made to the right.
        if (s.newArc.succ().succ().succ() == null) {
            s = doSiteNoNewTripleRight(s);
        } else {
            s = doSiteHasNewTripleRight(s);
            checkArcTriple();
        }

    }

    public static AlgoState doCirclePrepareDelete(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CirclePrepareDelete;
        // The arc stored in the event is the one that vanishes; its neighbouring arcs sit two
        // steps away, across the breakpoints.
        state.leaf = state.curCircleEvent.leaf;
        state.predecessor = state.leaf.pred().pred();
        state.successor = state.leaf.succ().succ();
        return state;
    }

    public static AlgoState doCircleNoEventLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleNoEventLeft;
        return state;
    }

    public static AlgoState doCircleNoEventRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleNoEventRight;
        return state;
    }

    public static AlgoState doCircleHasEventLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleHasEventLeft;
        return state;
    }

    public static AlgoState doCircleHasEventRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleHasEventRight;
        return state;
    }

    public static AlgoState doCircleEventRemovedLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleEventRemovedLeft;
        state.q.remove(state.predecessor.event);
        state.predecessor.event = null;
        return state;
    }

    public static AlgoState doCircleEventRemovedRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleEventRemovedRight;
        state.q.remove(state.successor.event);
        state.successor.event = null;
        return state;
    }

    public static AlgoState doCircleDiagramWork(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleDiagramWork;
        // The two breakpoints beside the vanishing arc carry half-edges, which newVertex joins at
        // the circle centre. The returned half-edge, between the successor and predecessor sites,
        // becomes newEdge.
        final DCEL.HalfEdge pred = state.leaf.pred().halfEdge;
        final DCEL.HalfEdge succ = state.leaf.succ().halfEdge;
        state.newEdge = state.d.newVertex(pred, succ,
                        state.curCircleEvent.circleCenter(), state.successor.site, state.predecessor.site);
        return state;
    }

    public static AlgoState doCircleTreeWork(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleTreeWork;
        return state;
    }

    public static AlgoState doCircleTreeCompleted(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleTreeCompleted;
        // Must run after doCircleDiagramWork, which reads leaf's breakpoints before they are
        // removed and supplies the newEdge passed here.
        state.t.deleteArc(state.leaf, state.newEdge);
        return state;
    }

    public static AlgoState doCircleNoNewTripleLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleNoNewTripleLeft;
        return state;
    }

    public static AlgoState doCircleNoNewTripleRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleNoNewTripleRight;
        return state;
    }

    public static AlgoState doCircleHasNewTripleLeft(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleHasNewTripleLeft;
        // After the deletion, predecessor and successor are adjacent, so the new left triple is
        // the arc before predecessor, then predecessor, then successor.
        state.firstArc = state.predecessor.pred().pred();
        state.secondArc = state.predecessor;
        state.thirdArc = state.successor;
        return state;
    }

    public static AlgoState doCircleHasNewTripleRight(final AlgoState state0) {
        final AlgoState state = state0.deepCopy();
        state.description = AlgoState.Description.CircleHasNewTripleRight;
        state.firstArc = state.predecessor;
        state.secondArc = state.successor;
        // Mirror case: predecessor, successor and the arc after successor.
        state.thirdArc = state.successor.succ().succ();
        return state;
    }

    private void handleCircleEvent() {
        s = doCirclePrepareDelete(s);

        // Pending circle events of both neighbours involve the vanishing arc, so they are removed
        // before the diagram and tree change.
        if (s.predecessor.event == null) {
            s = doCircleNoEventLeft(s);
        } else {
            s = doCircleHasEventLeft(s);
            s = doCircleEventRemovedLeft(s);
        }

        if (s.successor.event == null) {
            s = doCircleNoEventRight(s);
        } else {
            s = doCircleHasEventRight(s);
            s = doCircleEventRemovedRight(s);
        }

        s = doCircleDiagramWork(s);
        s = doCircleTreeWork(s);
        s = doCircleTreeCompleted(s);

        // With leaf gone, a null breakpoint left of predecessor means predecessor is the leftmost
        // arc and no triple ends there.
        if (s.predecessor.pred() == null) {
            s = doCircleNoNewTripleLeft(s);
        } else {
            s = doCircleHasNewTripleLeft(s);
            checkArcTriple();
        }

        if (s.successor.succ() == null) {
            s = doCircleNoNewTripleRight(s);
        } else {
            s = doCircleHasNewTripleRight(s);
            checkArcTriple();
        }
    }

    /**
     * Tests the two breakpoints around secondArc: firstArc.succ() lies between the first and
     * second arcs, and thirdArc.pred() lies between the second and third. Only converging
     * breakpoints schedule a circle event.
     */
    private void checkArcTriple() {
        if (breakpointsConverge(s.firstArc.succ(), s.thirdArc.pred())) {
            s = doCheckBreakpointsConverge(s);
            s = doCheckCircleEventAdded(s);
        } else {
            s = doCheckBreakpointsDiverge(s);
        }
    }

    /**
     * Breakpoints converge when the pseudo-vector product of the vectors
     * between their neighbouring sites is negative.
     */
    public static boolean breakpointsConverge(final BST.BreakpointNode br1, final BST.BreakpointNode br2) {
        // The product is compared with a tolerance, so a product within 1e-6 of zero, such as
        // 5e-7, counts as diverging and no event is added.
        return safeCompare(new Vector2D(br1.pred().site, br1.succ().site).
                pseudoVectorProduct(new Vector2D(br2.pred().site, br2.succ().site)), 0.0) < 0;
    }

}
