/*
 * Holds one snapshot of the sweep: the event queue, the diagram, the arc tree, the sweep line and
 * the working references that each step sets. The public constructor derives the starting values
 * from the sites. deepCopy produces an independent snapshot for the next step and remaps every
 * working reference onto the copied queue, diagram and tree.
 */
package ru.ifmo.vizi.Voronoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AlgoState {

    public enum Description {
        Start,
        InitEmpty,
        InitSweepLine,
        InitOneSite,
        InitManySites,
        InitFillQueue,
        InitStartLoop,

        LoopPeekQueue,

        SiteFindArc, // find arc of parabola with the same x as site

        SiteNoCircleEvent,
        SiteHasCircleEvent,
        SiteCircleEventRemoved,

        SiteNewArcAppears,
        SiteNewArcAdded,
        SiteDiagramWork,

        SiteNoNewTripleLeft,
        SiteHasNewTripleLeft,

        SiteNoNewTripleRight,
        SiteHasNewTripleRight,

        CheckBreakpointsDiverge,
        CheckBreakpointsConverge,
        CheckCircleEventAdded,

        CirclePrepareDelete,

        CircleNoEventLeft,
        CircleHasEventLeft,
        CircleEventRemovedLeft,

        CircleNoEventRight,
        CircleHasEventRight,
        CircleEventRemovedRight,

        CircleDiagramWork,
        CircleTreeWork,
        CircleTreeCompleted,

        CircleNoNewTripleLeft,
        CircleHasNewTripleLeft,

        CircleNoNewTripleRight,
        CircleHasNewTripleRight,

        LoopIterFinished,
        LoopEventRemoved,
        EndLoopFinished,
        EndCalcBorder,
        EndIntersectBorder,
        Finish
    }

    /**
     * Names the step that produced this snapshot.
     */
    Description description;

    // dynamic data
    QueueProxy q;         // priority queue of events
    DCEL d;               // Double Connected Edge List
    BST t;                // tree of parabola arcs
    double sweepLineY;    // sweep line position (y)
    double maxY;          // greatest y among the sites
    Point2D[] points;
    Point2D[] upperPointArray; // sites with the greatest y

    // temp data
    // for site events
    AbstractEvent curEvent;
    SiteEvent curSiteEvent;
    CircleEvent curCircleEvent;

    /**
     * Working references keep values from earlier steps until they are overwritten; deepCopy
     * carries each one across by mapping it to its copy.
     */
    BST.ArcNode arcAbove;
    DCEL.HalfEdge newEdge;
    BST.ArcNode newArc;
    BST.ArcNode firstArc;
    BST.ArcNode secondArc;
    BST.ArcNode thirdArc;

    // for circle events
    BST.ArcNode leaf;
    BST.ArcNode successor;
    BST.ArcNode predecessor;

    // for both
    CircleEvent newEvent;

    // for deepCopy
    HashMap<AbstractEvent, AbstractEvent> eventCopies;
    HashMap<BST.BreakpointNode, BST.BreakpointNode> breakpointNodeCopies;
    HashMap<BST.ArcNode, BST.ArcNode> arcNodeCopies;
    HashMap<DCEL.Vertex, DCEL.Vertex> vertexCopies;
    HashMap<DCEL.HalfEdge, DCEL.HalfEdge> halfEdgeCopies;


    /**
     * Returns negative infinity for an empty array.
     */
    private double arrayMaxY(Point2D[] arr) {
        double maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < arr.length; i++) {
            if (maxY < arr[i].y) {
                maxY = arr[i].y;
            }
        }
        return maxY;
    }

    /**
     * Used only by deepCopy, which then fills the fields itself.
     */
    private AlgoState() {
    }

    /**
     * Sites lying exactly at the greatest y become the initial arcs, ordered by
     * Point2D.XComparator, and every other site becomes a queued site event. For (0,5), (2,5) and
     * (1,1), maxY is 5, upperPointArray holds (0,5) and (2,5), and the queue holds one event for
     * (1,1).
     */
    public AlgoState(Point2D[] points) {
        description = Description.Start;

        this.points = points;

        maxY = arrayMaxY(this.points);

        ArrayList<Point2D> upperPointArrayList = new ArrayList<Point2D>();
        for(Point2D p: this.points) {
            if(p.y == maxY){
                upperPointArrayList.add(p);
            }
        }
        upperPointArray = upperPointArrayList.toArray(new Point2D[0]);
        Arrays.sort(upperPointArray, new Point2D.XComparator());

        d = new DCEL(this.points);

        // Stays at Double.MAX_VALUE until doInitSweepLine sets it to maxY.
        sweepLineY = Double.MAX_VALUE;

        q = new QueueProxy();
        for (Point2D p : this.points) {
            if (p.y != maxY) {
                q.add(new SiteEvent(p));
            }
        }
    }

    // returns deep copy of AlgoState instance
    AlgoState deepCopy() {
        final AlgoState state = new AlgoState();

        state.description = description;

        state.sweepLineY = sweepLineY;
        state.maxY = maxY;
        // Array clones copy only the references, so the copy shares the same Point2D objects.
        state.points = points.clone();

        state.upperPointArray = upperPointArray.clone();

        eventCopies = new HashMap<AbstractEvent, AbstractEvent>();
        breakpointNodeCopies = new HashMap<BST.BreakpointNode, BST.BreakpointNode>();
        arcNodeCopies = new HashMap<BST.ArcNode, BST.ArcNode>();
        vertexCopies = new HashMap<DCEL.Vertex, DCEL.Vertex>();
        halfEdgeCopies = new HashMap<DCEL.HalfEdge, DCEL.HalfEdge>();

        // Every structure registers its copies before any of them resolves references. This way a
        // link from one structure into another, such as a tree node's event or half-edge, finds
        // the copy of its target.
        q.copyFirst(this);
        d.copyFirst(this);

        if (t != null) {
            t.copyFirst(this);
        }

        // leaf is registered explicitly so that it maps to a copy even when it is no longer
        // reachable from the tree.
        if (leaf != null) {
            arcNodeCopies.put(leaf, leaf.copy());
        }

        state.q = q.copySecond(this);
        state.d = d.copySecond(this);
        if (t != null) {
            state.t = t.copySecond(this);
        }

        // Circle events are remapped to their copies, while site events are shared between
        // snapshots.
        state.curEvent = curEvent instanceof CircleEvent ? eventCopies.get(curEvent) : curEvent;
        state.curSiteEvent = curSiteEvent;
        state.curCircleEvent = (CircleEvent) eventCopies.get(curCircleEvent);

        // A reference that is null, or absent from the maps, becomes null in the copy.
        state.arcAbove = arcNodeCopies.get(arcAbove);
        state.newEdge = halfEdgeCopies.get(newEdge);
        state.newArc = arcNodeCopies.get(newArc);
        state.firstArc = arcNodeCopies.get(firstArc);
        state.secondArc = arcNodeCopies.get(secondArc);
        state.thirdArc = arcNodeCopies.get(thirdArc);
        state.leaf = arcNodeCopies.get(leaf);
        state.successor = arcNodeCopies.get(successor);
        state.predecessor = arcNodeCopies.get(predecessor);

        state.newEvent = (CircleEvent) eventCopies.get(newEvent);

        return state;
    }
}
