package ru.ifmo.vizi.Voronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that the steps rest on: the order of the event queue, when breakpoints converge, and
 * where open edges are clipped.
 */
public class AlgoRulesTest {

    @Test
    public void queueTakesTheTopMarkThenHigherYThenCircleBeforeSiteThenSmallerX() {
        // circle through (0,0), (0,2), (2,0): centre (1,1), bottom at y = 1 - sqrt(2)
        CircleEvent circle = new CircleEvent(new Point2D(0, 0), new Point2D(0, 2), new Point2D(2, 0));
        assertEquals(1 - Math.sqrt(2), circle.y(), 1e-9);
        SiteEvent sameY = new SiteEvent(new Point2D(-5, circle.y()));
        SiteEvent high = new SiteEvent(new Point2D(3, 10));
        SiteEvent highLeft = new SiteEvent(new Point2D(-2, 10));
        SiteEvent low = new SiteEvent(new Point2D(0, -5));

        QueueProxy q = new QueueProxy();
        for (AbstractEvent e : new AbstractEvent[] {low, sameY, high, circle, highLeft}) {
            q.add(e);
        }
        AbstractEvent[] expected = {highLeft, high, circle, sameY, low};
        for (AbstractEvent e : expected) {
            assertSame(e, q.remove());
        }

        // a marked event stays first whatever events come in after it
        q.add(low);
        low.isTopElem = true;
        q.add(high);
        assertSame(low, q.peek());
    }

    private static boolean converge(Point2D a, Point2D b, Point2D c) {
        BST t = new BST(new Point2D[] {a, b, c});
        BST.ArcNode first = t.root().traverseBegin();
        BST.ArcNode third = t.root().traverseEnd();
        return Algo.breakpointsConverge(first.succ(), third.pred());
    }

    @Test
    public void breakpointsConvergeOnlyWhenTheMiddleSiteLiesAboveTheOuterOnes() {
        assertTrue(converge(new Point2D(0, 0), new Point2D(1, 1), new Point2D(2, 0)));
        assertFalse(converge(new Point2D(0, 0), new Point2D(1, -1), new Point2D(2, 0)));
        assertFalse("collinear sites", converge(new Point2D(0, 0), new Point2D(1, 0), new Point2D(2, 0)));
    }

    @Test
    public void openEdgesAreClippedAtTheEnlargedBorder() {
        // four sites around the origin: the edges run along the axes to the border, 0.8 out
        DCEL d = new Algo().process(new Point2D[] {new Point2D(5, 5), new Point2D(-5, 5),
                new Point2D(5, -5), new Point2D(-5, -5)});
        for (DCEL.HalfEdge h : d.halfEdges) {
            assertNotNull(h.toString(), h.origin());
        }
        assertEquals("{ (0.0; 0.0) (0.0; 0.0) (0.0; 5.8) (-5.8; 0.0) (5.8; 0.0) (0.0; -5.8) }", d.toString());
        // the box is shrunk back after clipping
        assertEquals(-5, d.minX, 0);
        assertEquals(5, d.maxY, 0);

        // two sites at one height: their vertical bisector misses the sides, so it is clipped at
        // the top and the bottom
        DCEL pair = new Algo().process(new Point2D[] {new Point2D(0, 0), new Point2D(10, 0)});
        assertEquals("{ (5.0; 0.8) (5.0; -0.8) }", pair.toString());
    }

    @Test
    public void aCopiedStateKeepsTheCurrentSiteEventOnceItHasLeftTheQueue() {
        AlgoState s = Algo.doInitOneSite(Algo.doInitSweepLine(
                new AlgoState(new Point2D[] {new Point2D(0, 0), new Point2D(1, -5)})));
        s = Algo.doLoopEventRemoved(Algo.doLoopPeekQueue(s));
        AlgoState copy = s.deepCopy();
        assertNotNull(copy.curSiteEvent);
        assertSame(copy.curEvent, copy.curSiteEvent);
    }
}
