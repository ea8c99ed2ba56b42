/*
 * Drives VoronoiVisualizer and Main through AppletViewer the way a user would: mouse presses on
 * the drawing add sites, action events on the buttons walk the automaton, and the drawing is
 * painted into an image so its pixels can be checked. Every event runs on the AWT event thread and
 * is waited for, so each assertion sees its effect. Stepping back is compared against views
 * recorded going forward, and the last diagram against a direct run of Algo on the same sites.
 */
package ru.ifmo.vizi.Voronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import appletviewer.AppletViewer;

/**
 * The applets as a user drives them: sites clicked in, the buttons pressed, the pictures painted.
 */
public class VoronoiVisualizerTest {
    /**
     * Pixel positions on the drawing, inside a 600 by 600 window; addSite maps each back into
     * ALGO_RECT as one site.
     */
    private static final int[][] CLICKS = {{100, 120}, {300, 80}, {450, 200}, {200, 300}, {380, 380}};

    /**
     * Kept so that close can dispose the frame around whichever applet the test opened.
     */
    private Applet applet;

    private VoronoiVisualizer open() throws Exception {
        applet = AppletViewer.open(VoronoiVisualizer.class.getName(), 600, 600);
        return (VoronoiVisualizer) applet;
    }

    /**
     * AppletViewer adds the applet straight to its Frame, so the parent is that frame; dispose
     * does not fire windowClosing, so the System.exit in its listener is not reached.
     */
    @After
    public void close() {
        ((Window) applet.getParent()).dispose();
    }

    /**
     * invokeAndWait returns only after r has run on the event thread, so the listeners have
     * finished before the next assertion.
     */
    private static void onEventThread(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * MOUSE_PRESSED, because the drawing's listener reacts to mousePressed; x and y are in the
     * drawing's own pixels.
     */
    private static void click(VoronoiVisualizer v, int x, int y) throws Exception {
        onEventThread(() -> v.drawing.dispatchEvent(
                new MouseEvent(v.drawing, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false)));
    }

    /**
     * Dispatching ACTION_PERFORMED reaches the button's action listeners as a real press would.
     */
    private static void press(Button b) throws Exception {
        onEventThread(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    /**
     * Paints through Drawing.paint into an image of the drawing's size, so pixels can be read off.
     */
    private static BufferedImage picture(VoronoiVisualizer v) {
        BufferedImage image = new BufferedImage(v.drawing.getWidth(), v.drawing.getHeight(), BufferedImage.TYPE_INT_RGB);
        v.drawing.paint(image.getGraphics());
        return image;
    }

    // the comment and a digest of the picture
    private static String view(VoronoiVisualizer v) {
        BufferedImage image = picture(v);
        // A hash of every pixel keeps one short string per step, so a whole run of states can be
        // stored and compared.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return v.comment.getText() + " #" + Arrays.hashCode(pixels);
    }

    private static void clickSites(VoronoiVisualizer v) throws Exception {
        for (int[] c : CLICKS) {
            click(v, c[0], c[1]);
        }
        // A click counts only while the automaton is at its start, so a smaller count means a
        // click was refused.
        assertEquals(CLICKS.length, v.sites.size());
    }

    @Test
    public void clickedSitesAreSteppedToTheDiagramThatAlgoReturns() throws Exception {
        VoronoiVisualizer v = open();
        clickSites(v);
        while (!v.auto.isAtEnd()) {
            press(v.stepForward);
            String comment = v.comment.getText();
            assertFalse("empty comment", comment.isEmpty());
            assertFalse(comment, comment.contains("{"));
            // Painting every intermediate state makes any exception in drawing fail the test.
            picture(v);
        }
        // A direct run of Algo on the same sites is the reference for the diagram the steps built.
        DCEL expected = new Algo().process(v.sites.toArray(new Point2D[0]));
        DCEL shown = v.auto.d.algostate.d;
        assertEquals(expected.toString(), shown.toString());
        assertEquals(expected.halfEdges.size(), shown.halfEdges.size());

        // every edge is clipped, and every vertex in view is drawn
        BufferedImage image = picture(v);
        // Set up like newPaintQueue but without Graphics, so transform gives the pixel where each
        // vertex was drawn.
        PaintQueue q = new PaintQueue();
        q.setAlgoRect(VoronoiVisualizer.ALGO_RECT);
        q.setClientDim(v.drawing.getSize());
        for (DCEL.HalfEdge h : shown.halfEdges) {
            assertTrue(h.origin() != null);
        }
        for (DCEL.Vertex vertex : shown.vertices) {
            Point p = q.transform(vertex.point);
            // Only vertices more than 4 pixels inside the image have the whole 9 by 9 window, p.x
            // - 4 to p.x + 4, in it; any red pixel there counts.
            if (p.x > 4 && p.y > 4 && p.x < image.getWidth() - 4 && p.y < image.getHeight() - 4) {
                assertTrue(vertex.toString(), Arrays.stream(image.getRGB(p.x - 4, p.y - 4, 9, 9, null, 0, 9))
                        .anyMatch(rgb -> rgb == Color.red.getRGB()));
            }
        }
    }

    @Test
    public void steppingBackRestoresEachPictureAndComment() throws Exception {
        VoronoiVisualizer v = open();
        clickSites(v);
        List<String> views = new ArrayList<String>();
        views.add(view(v));
        while (!v.auto.isAtEnd()) {
            press(v.stepForward);
            views.add(view(v));
        }
        // The last view is the current state, so the first step back must match index size - 2.
        for (int i = views.size() - 2; i >= 0; i--) {
            press(v.stepBack);
            assertEquals("step " + i, views.get(i), view(v));
        }
        assertTrue(v.auto.isAtStart());

        press(v.toEnd);
        assertEquals(views.get(views.size() - 1), view(v));
        // At the end the automaton is not at its start, so addSite ignores the click.
        click(v, 150, 150);
        assertEquals("no site is added after the start", CLICKS.length, v.sites.size());
        press(v.toStart);
        assertEquals(views.get(0), view(v));

        // Back at the start a click counts again and rebuilds the state with six points.
        click(v, 150, 150);
        assertEquals(CLICKS.length + 1, v.sites.size());
        assertEquals(CLICKS.length + 1, v.auto.d.algostate.points.length);
        assertFalse(views.get(0).equals(view(v)));
    }

    @Test
    public void steppingWithoutSitesIsRefused() throws Exception {
        VoronoiVisualizer v = open();
        String start = view(v);
        // With no site, step returns before moving, so neither button changes the view.
        assertTrue(start, start.startsWith("Click"));
        press(v.stepForward);
        press(v.toEnd);
        assertTrue(v.auto.isAtStart());
        assertEquals(start, view(v));
    }

    @Test
    public void mainShowsTheFourSitesAndTheirDiagram() throws Exception {
        // Main is opened at 400 by 400 and painted through Applet.paint.
        applet = AppletViewer.open(Main.class.getName(), 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        applet.paint(image.getGraphics());
        // The site pixels lie 150 apart around 200, so the vertex they share is at their middle,
        // (200, 200).
        for (int[] site : new int[][] {{125, 125}, {275, 125}, {125, 275}, {275, 275}}) {
            assertEquals(Color.blue.getRGB(), image.getRGB(site[0], site[1]));
        }
        // the centre vertex, the edges along the axes and their ends on the border
        assertEquals(Color.red.getRGB(), image.getRGB(200, 200));
        // The clipped edge ends lie 87 pixels from the centre, 12 beyond the 75 to the site rows.
        for (int[] end : new int[][] {{200, 113}, {200, 287}, {113, 200}, {287, 200}}) {
            assertEquals(Color.red.getRGB(), image.getRGB(end[0], end[1]));
        }
        assertEquals(Color.black.getRGB(), image.getRGB(200, 150));
        assertEquals(Color.black.getRGB(), image.getRGB(250, 200));
        // (200, 50) lies above the top edge end at 113, so no black edge reaches it.
        assertEquals(Color.gray.getRGB(), image.getRGB(200, 50));
    }
}
