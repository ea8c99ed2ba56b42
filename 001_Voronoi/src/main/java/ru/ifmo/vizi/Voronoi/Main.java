/*
 * Builds four fixed sites at (±5, ±5), passes them to Algo.process, and renders the returned DCEL
 * into an offscreen image once during init. paint only copies that image to the screen, so the
 * picture does not change after init. Drawing layers go from back to front: white background, grey
 * axes, blue sites, black edges and red vertices.
 */
package ru.ifmo.vizi.Voronoi;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Main extends Applet {

	private Image img;
	private int width, height;
	final int scale = 15; //px per 1 coord unit

	public void init() {
		width = getWidth();
		height = getHeight();
		img = createImage(width, height);
		Algo algo = new Algo();
		Point2D p[] = new Point2D[4];
		p[0] = new Point2D(5, 5);
		p[1] = new Point2D(-5, 5);
		p[2] = new Point2D(5, -5);
		p[3] = new Point2D(-5, -5);
		DCEL dcel = algo.process(p);
		draw(p, dcel);
	}
	private void draw(Point2D[] p, DCEL dcel) {
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);

		g.setColor(Color.gray);
		g.drawLine(0, height / 2, width, height / 2);
		g.drawLine(width / 2, 0, width / 2, height);

		g.setColor(Color.blue);
		for (Point2D pt : p) {
			g.fillRect(transformX(pt.x) - 2, transformY(pt.y) - 2, 4, 4);
		}
		g.setColor(Color.black);
		// Visits every second half-edge and draws the segment from its origin to its twin's
		// origin, so a twin pair stored at consecutive indices gives one segment.
		for (int i = 0; i < dcel.halfEdges.size(); i += 2) {
			DCEL.HalfEdge h = dcel.halfEdges.get(i);
			g.drawLine(transformX(h.origin().point.x), transformY(h.origin().point.y), transformX(h.twin().origin().point.x), transformY(h.twin().origin().point.y));
		}

		g.setColor(Color.red);
		for (DCEL.Vertex v : dcel.vertices) {
			g.fillRect(transformX(v.point.x) - 2, transformY(v.point.y) - 2, 4, 4);
		}


	}

	/**
	 * Puts the origin at the applet centre, 15 px per unit; with width 300, x = 5 maps to 150 + 75
	 * = 225.
	 */
	private int transformX(double x) {
		return width / 2 + (int) Math.round(x * scale);
	}

	/**
	 * Subtracts because screen y grows downward, so positive algorithm y appears above the centre.
	 */
	private int transformY(double y) {
		return height / 2 - (int) Math.round(y * scale);
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(img, 0, 0, img.getWidth(this), img.getHeight(this), this);
	}
}
