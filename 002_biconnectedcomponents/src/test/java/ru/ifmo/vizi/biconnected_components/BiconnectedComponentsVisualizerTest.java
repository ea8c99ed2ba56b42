/*
 * Drives BiconnectedComponentsVisualizer through AppletViewer: clicks on vertices edit the graph,
 * action events on the buttons walk the search, and the applet is painted into an image to read
 * edge and vertex colours. Each test opens a fresh applet on the built-in graph and reads the
 * algorithm data d directly, and one test rewrites its graph. Final arrays are compared with
 * values worked out by hand for the starting graph, an edited one and three others, and stepping
 * back is checked against snapshots taken going forward.
 */
package ru.ifmo.vizi.biconnected_components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import appletviewer.AppletViewer;

/**
 * The applet as a user drives it: the graph edited by clicks, the buttons pressed, the picture
 * painted; and the results of the search on graphs checked by hand.
 */
public class BiconnectedComponentsVisualizerTest {
    private BiconnectedComponentsVisualizer v;
    /**
     * The same Data object the automaton steps through; its arrays change in place, so reading
     * them shows the current state.
     */
    private BiconnectedComponents.Data d;

    @Before
    public void open() throws Exception {
        // A fresh applet for each test, so each starts on START_EDGES with the automaton at its
        // start.
        v = (BiconnectedComponentsVisualizer) AppletViewer.open(BiconnectedComponentsVisualizer.class.getName(), 900, 560);
        d = v.auto.d;
    }

    @After
    public void close() {
        ((Window) v.getParent()).dispose();
    }

    private static void onEventThread(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    private static void press(Button b) throws Exception {
        onEventThread(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    /**
     * MOUSE_CLICKED at (5, 5) inside the vertex bounds; the vertices pass clicks to the Edges
     * listener, which selects a vertex or toggles an edge.
     */
    private void clickVertex(int i) throws Exception {
        onEventThread(() -> v.vertexes[i].dispatchEvent(
                new MouseEvent(v.vertexes[i], MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
    }

    private BufferedImage picture() {
        BufferedImage image = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the whole applet into an image of its size.
        v.paint(image.getGraphics());
        return image;
    }

    // the colour inside vertex i, above its number
    private static int vertexColour(BufferedImage image, BiconnectedComponentsVisualizer v, int i) {
        Rectangle b = v.vertexes[i].getBounds();
        return image.getRGB(b.x + b.width / 2, b.y + 4);
    }

    // everything the search changes, with the comment
    private String snapshot() {
        // deepToString copies the values into the string; stored array references would all show
        // the last state, as the search changes them in place.
        return v.comment.getText() + Arrays.deepToString(new Object[] {d.c, d.tree, d.ap, d.wgn, d.l,
                d.st, d.st1, d.st2, d.sp, d.sp2, d.u, d.v, d.p, d.num, d.blocksCount, d.Main_u});
    }

    private void setEdges(int[][] edges) {
        // Rows are cleared in place rather than gr replaced, because Edges and the matrix were
        // handed this same array in init.
        for (boolean[] row : d.gr) {
            Arrays.fill(row, false);
        }
        for (int[] e : edges) {
            d.gr[e[0]][e[1]] = d.gr[e[1]][e[0]] = true;
        }
    }

    @Test
    public void editedEdgesShowAndTheSearchRunsOnThem() throws Exception {
        Rectangle a = v.vertexes[0].getBounds(), b = v.vertexes[3].getBounds();
        // The midpoint of the centres of vertices 1 and 4, where an edge between them passes; the
        // starting graph has none there.
        int midX = (a.x + b.x) / 2 + a.width / 2, midY = (a.y + b.y) / 2 + a.height / 2;
        int background = picture().getRGB(midX, midY);

        press(v.edit);
        clickVertex(0);
        // A second click on the selected vertex only cancels the selection, so no loop 1-1
        // appears.
        clickVertex(0);
        assertFalse("the same vertex twice only cancels", d.gr[0][0]);
        clickVertex(0);
        clickVertex(3);
        assertTrue(d.gr[0][3] && d.gr[3][0]);
        // A new edge shows in the gray of the first edge style.
        assertEquals(Color.gray.getRGB(), picture().getRGB(midX, midY));
        clickVertex(3);
        clickVertex(0);
        assertFalse(d.gr[0][3] || d.gr[3][0]);
        assertEquals(background, picture().getRGB(midX, midY));

        // The edge 1-4 is added again for the search to run on.
        clickVertex(0);
        clickVertex(3);
        press(v.stepForward);
        // step refuses while editing is on, so the automaton is still at its start.
        assertTrue("no step while editing", v.auto.isAtStart());
        press(v.edit);
        press(v.toEnd);
        // the edge 1-4 closes the bridge 3-4 into one component with the triangle 1-2-3
        assertTrue(d.c[2][3] > 0);
        // With 1-4 the old bridge 3-4 lies on the cycle 1-3-4, so it joins 1-2-3 in one component;
        // 4-5-6 keeps another and 6-7 stays a bridge, -1.
        assertEquals(d.c[0][1], d.c[2][3]);
        assertEquals(d.c[0][1], d.c[0][3]);
        assertNotEquals(d.c[0][1], d.c[4][5]);
        assertEquals(-1, d.c[5][6]);
        // The articulation points are now 4, joining the two blocks, and 6, holding the bridge
        // 6-7; 3 no longer is one.
        assertArrayEquals(new boolean[] {false, false, false, true, false, true, false}, d.ap);
        // The search has left the start, so switchEditing does nothing and the label stays.
        press(v.edit);
        assertEquals("Edit graph", v.edit.getLabel());
    }

    @Test
    public void steppingToTheEndFindsTheBridgesComponentsAndArticulationPoints() throws Exception {
        while (!v.auto.isAtEnd()) {
            press(v.stepForward);
            String comment = v.comment.getText();
            assertFalse("empty comment", comment.isEmpty());
            assertFalse(comment, comment.contains("{"));
        }
        // bridges 3-4 and 6-7, the triangles 1-2-3 and 4-5-6 as components 2 and 1
        int[][] c = {
            {0, 2, 2, 0, 0, 0, 0},
            {2, 0, 2, 0, 0, 0, 0},
            {2, 2, 0, -1, 0, 0, 0},
            {0, 0, -1, 0, 1, 1, 0},
            {0, 0, 0, 1, 0, 1, 0},
            {0, 0, 0, 1, 1, 0, -1},
            {0, 0, 0, 0, 0, -1, 0}};
        // Each edge's component is stored in both directions, -1 for a bridge and 0 for no edge;
        // indices are zero-based, so c[2][3] is the bridge 3-4.
        assertArrayEquals(c, d.c);
        // The search reaches the vertices in index order, numbering them 1 to 7.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, d.wgn);
        // l[3] = 4 exceeds wgn[2] = 3, so nothing below vertex 4 reaches back above 3, as the
        // bridge 3-4 requires; likewise l[6] = 7 against wgn[5] = 6 for 6-7.
        assertArrayEquals(new int[] {1, 1, 1, 4, 4, 4, 7}, d.l);
        // Vertices 3, 4 and 6 each end a bridge and keep other edges on their side, so removing
        // one splits the graph.
        boolean[] ap = {false, false, true, true, false, true, false};
        assertArrayEquals(ap, d.ap);

        BufferedImage image = picture();
        for (int i = 0; i < ap.length; i++) {
            // At the end articulation points show the orange style and every other vertex white.
            assertEquals("vertex " + (i + 1), (ap[i] ? Color.orange : Color.white).getRGB(), vertexColour(image, v, i));
        }
    }

    @Test
    public void steppingBackRestoresTheArraysMarksAndComment() throws Exception {
        List<String> snapshots = new ArrayList<String>();
        snapshots.add(snapshot());
        while (!v.auto.isAtEnd()) {
            press(v.stepForward);
            snapshots.add(snapshot());
        }
        // From size - 2 down, because the last snapshot is the state before the first step back.
        for (int i = snapshots.size() - 2; i >= 0; i--) {
            press(v.stepBack);
            assertEquals("step " + i, snapshots.get(i), snapshot());
        }
        press(v.toEnd);
        assertEquals(snapshots.get(snapshots.size() - 1), snapshot());
        press(v.toStart);
        assertEquals(snapshots.get(0), snapshot());
        // Beyond matching the first snapshot, the start must have every result array zeroed and
        // every vertex white.
        assertArrayEquals(new boolean[BiconnectedComponentsVisualizer.N], d.ap);
        assertArrayEquals(new int[BiconnectedComponentsVisualizer.N], d.l);
        for (int[] row : d.c) {
            assertArrayEquals(new int[BiconnectedComponentsVisualizer.N], row);
        }
        BufferedImage image = picture();
        for (int i = 0; i < BiconnectedComponentsVisualizer.N; i++) {
            assertEquals(Color.white.getRGB(), vertexColour(image, v, i));
        }
    }

    /**
     * Each graph is set with setEdges while at the start, run to the end, and reset with toStart
     * before the next.
     */
    @Test
    public void bridgesComponentsAndArticulationPointsOfOtherGraphs() throws Exception {
        // a path 1-2-3: two bridges, and the middle vertex joins them
        setEdges(new int[][] {{0, 1}, {1, 2}});
        press(v.toEnd);
        // In a path both edges are bridges, and 2 is the only vertex whose removal splits it.
        assertEquals(-1, d.c[0][1]);
        assertEquals(-1, d.c[1][2]);
        assertArrayEquals(new boolean[] {false, true, false, false, false, false, false}, d.ap);
        // With no back edge each l stays equal to its own wgn, 1 to 7.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, d.l);
        press(v.toStart);

        // a root with two children is an articulation point; 5-6 lies in another tree
        setEdges(new int[][] {{0, 1}, {0, 2}, {4, 5}});
        // The root 1 has two children in the search tree, so it is an articulation point though it
        // has no parent; the unreached 5 and 6 still get numbers 5 and 6.
        press(v.toEnd);
        assertEquals(-1, d.c[0][1]);
        assertEquals(-1, d.c[0][2]);
        assertEquals(-1, d.c[4][5]);
        assertArrayEquals(new boolean[] {true, false, false, false, false, false, false}, d.ap);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, d.wgn);
        press(v.toStart);

        // a cycle 1-2-3-4: one component, no bridge, no articulation point, all low values 1
        setEdges(new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 0}});
        // On the cycle every vertex reaches back to 1 through the edge 4-1, so l is 1 for vertices
        // 1 to 4, while the isolated 5 to 7 keep their own numbers.
        press(v.toEnd);
        for (int[] e : new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 0}}) {
            assertEquals(1, d.c[e[0]][e[1]]);
            assertEquals(1, d.c[e[1]][e[0]]);
        }
        assertArrayEquals(new boolean[BiconnectedComponentsVisualizer.N], d.ap);
        assertArrayEquals(new int[] {1, 1, 1, 1, 5, 6, 7}, d.l);
        assertNotEquals(0, d.blocksCount);
    }
}
