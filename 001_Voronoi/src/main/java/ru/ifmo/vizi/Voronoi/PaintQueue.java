/*
 * Collects Drawable items into 24 numbered layers and paints them in ascending layer order, so
 * higher layers cover lower ones. setAlgoRect and setClientDim set up the coordinate mapping,
 * which fits the algorithm rectangle into the client area with its aspect ratio kept and the spare
 * space split evenly. setGraphics gives the target for drawAll. Breakpoint markers and arcs look
 * up pixel positions that calcBreakpoints caches per node, so it must run for the current sweep
 * line before those items are painted. Nothing here removes items from the layers.
 */
package ru.ifmo.vizi.Voronoi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

public class PaintQueue {

	/**
	 * Valid layers are 0 to 23 inclusive, so the array holds 24 lists.
	 */
	public final int MAX_LAYER = 23;

	private ArrayList<Drawable>[] layers = new ArrayList[MAX_LAYER + 1];
	// 0 - algo rectangle
	// 1 - sites
	// 2 - edges from dcel
	// 3 - sweep line
	// 5 - rectangle
	// 6 - end points
	// 7 - site to site
	// 8 - center of circle
	// 9 - distance line
	// 10- intersection line
	// 11- path that bring from parabola to line
	// 12- bottom of circle
	// 13- circle descartes
	// 14- divider
	// 15- intersections with parabolas
	// 16- parabolas
	// 17- parabolas extras
	// 18- parabolas axis

	private VoronoiVisualizer.Rectangle2D algoRect;
	private Dimension clientDim;
	private Graphics g;
	/**
	 * Rebuilt from scratch by each calcBreakpoints call; a breakpoint missing from it makes
	 * lookups return null.
	 */
	private HashMap<BST.BreakpointNode, Point> breakpoints; //pixels
	/**
	 * Held in algorithm coordinates; arcs use it to build their parabolas, and addSweepLine
	 * converts it when it is called.
	 */
	private double sweepLineY;

	public PaintQueue() {
		for (int i = 0; i <= MAX_LAYER; ++i) {
			layers[i] = new ArrayList<Drawable>();
		}
	}

	public void setSweepLineY(double y) {
		sweepLineY = y;
	}

	/**
	 * Converts the sweep line position at call time, so setSweepLineY must come first; the line
	 * spans the full client width.
	 */
	public void addSweepLine(Color c) {
		int yPx = transformY(sweepLineY);
		addItem(new Line(c, new Point(0, yPx), new Point(clientDim.width, yPx), false, false, false, false), 3);
	}

	/**
	 * Expects arcs and breakpoints to alternate, with breakpoints at odd indices; for length 5,
	 * indices 1 and 3 are cast, placed at the given line and cached in pixels, and each gets a
	 * marker on layer 15.
	 */
	public void calcBreakpoints(BST.AbstractNode[] arr, double line, Color c) {
		breakpoints = new HashMap<BST.BreakpointNode, Point>(); //clear
		for (int i = 1; i < arr.length; i += 2) {
			BST.BreakpointNode bp = (BST.BreakpointNode) arr[i];
			breakpoints.put(bp, transform(bp.point(line)));
			addItem(new Breakpoint(c, bp), 15);
		}
	}

	public void addItem(Drawable d, int layer) {
		// The check runs only with assertions enabled; otherwise a bad layer fails on the array
		// access.
		assert layer >= 0 && layer <= MAX_LAYER : "Invalid layer number!";
		layers[layer].add(d);
	}

	public void drawAll() {
		for (int i = 0; i <= MAX_LAYER; ++i) {
			for (Drawable d : layers[i]) {
				// Each item carries its own colour, applied just before it paints.
				g.setColor(d.col);
				d.doPaint();
			}
		}
	}

	public void setAlgoRect(VoronoiVisualizer.Rectangle2D rect) {
		algoRect = rect;
	}

	public void setClientDim(Dimension dim) {
		clientDim = dim;
	}

	public void setGraphics(Graphics g) {
		this.g = g;
	}

	abstract class Drawable {

		Color col;

		abstract void doPaint();
	}

	class Arc extends Drawable {

		final BST.ArcNode node;
		final boolean full; //just parabola, not restricted by breakpoints

		public Arc(Color col, BST.ArcNode node, boolean full) {
			this.col = col;
			this.node = node;
			this.full = full;
		}

		@Override
		void doPaint() {
			// A degenerate arc has zero width, so it is drawn as a vertical segment from its site
			// up to the first non-degenerate arc. The walk steps succ().succ() to jump over the
			// breakpoint between arcs. In full mode the segment goes to the top of the screen.
			if (node.isVertDegenerate(sweepLineY)) { //drawing arc that is a vertical segment
				Point p = transform(node.site);
				//search for parabola with maximum y-coord at p.x
				//it has two segments from vertical segment in each direction
				BST.ArcNode n = node;
				do {
					n = n.succ().succ();
				} while (n.isVertDegenerate(sweepLineY));
				double cutX = revTransformX(p.x);
				double maxY = n.getParabola(sweepLineY).calc(cutX); //max value since p.x in neighbourhood of focus of n
				int maxPy = full ? 0 : transformY(maxY);
				g.drawLine(p.x, p.y, p.x, maxPy);
			} else {
				// A missing neighbouring breakpoint means the arc reaches that edge of the screen.
				int lowerX = node.pred == null ? 0 : breakpoints.get(node.pred).x;
				int greaterX = node.succ == null ? clientDim.width : breakpoints.get(node.succ).x;
				int cutL, cutR;
				if (full) {
					cutL = 0;
					cutR = clientDim.width;
				} else {
					cutL = Math.max(lowerX, 0); //cut to screen
					cutR = Math.min(greaterX, clientDim.width);

				}
				// When the span is only 1 or 2 px, a straight line between both breakpoints
				// replaces sampling; with a missing neighbour nothing is drawn.
				if (cutL + 1 == cutR || (cutL + 2 == cutR)) { //if parabola is less than 2px, draw simple line
					if (node.pred != null && node.succ != null) {
						Point p1 = breakpoints.get(node.pred),
								p2 = breakpoints.get(node.succ);
						g.drawLine(p1.x, p1.y, p2.x, p2.y);
					}
				} else if (cutL < cutR) {
					// Shrinks the span by one pixel on each side and samples the parabola once per
					// pixel column. For cutL = 10 and cutR = 20 this samples columns 11 to 18: 8
					// values joined by 7 segments.
					++cutL;
					--cutR; //avoid intersection with breakpoints
					Parabola p = node.getParabola(sweepLineY);
					int[] py = new int[cutR - cutL];
					for (int i = cutL; i < cutR; ++i) { //precalc y-values
						py[i - cutL] = transformY(p.calc(revTransformX(i)));
					}
					for (int i = cutL; i < cutR - 1; ++i) { //draw
						g.drawLine(i, py[i - cutL], i + 1, py[i + 1 - cutL]);
					}
					// Joins the sampled ends to the exact breakpoint pixels to close the one-pixel
					// gaps left by shrinking.
					if (!full) { //connect arc with breakpoints
						if (node.pred != null) {
							Point p1 = breakpoints.get(node.pred);
							g.drawLine(p1.x, p1.y, cutL, py[0]);
						}
						if (node.succ != null) {
							Point p2 = breakpoints.get(node.succ);
							g.drawLine(p2.x, p2.y, cutR - 1, py[py.length - 1]);
						}
					}
				}
			}
		}
	}

	public enum MarkType {

		Site, Vertex, Round
	};

	class Mark extends Drawable {

		final Point2D p;
		final MarkType type;

		public Mark(Color col, Point2D p, MarkType type) {
			this.col = col;
			this.p = p;
			this.type = type;
		}

		@Override
		void doPaint() {
			Point pp = transform(p);
			// Integer halving centres each mark: Round is 15 px with offset 7, Vertex is 9 px with
			// offset 4, Site is 5 px with offset 2.
			switch (type) {
				case Round:
					int size = 15;
					g.drawOval(pp.x - size / 2, pp.y - size / 2, size, size);
					break;
				case Vertex:
					size = 9;
					g.fillOval(pp.x - size / 2, pp.y - size / 2, size, size);
					break;
				case Site:
					size = 5;
					g.fillRect(pp.x - size / 2, pp.y - size / 2, size, size);
					break;
			}
		}
	}

	class Breakpoint extends Drawable {

		final BST.BreakpointNode node;

		public Breakpoint(Color col, BST.BreakpointNode node) {
			this.col = col;
			this.node = node;
		}

		@Override
		void doPaint() {
			// Needs this node to be in the latest calcBreakpoints map.
			Point p = breakpoints.get(node);
			g.fillRect(p.x - 2, p.y - 2, 5, 5);
		}
	}

	/**
	 * Endpoints come either in algorithm coordinates (p1, p2) or in pixels (q1, q2). Algorithm
	 * endpoints are converted on first paint and the pixel result is cached, so later mapping
	 * changes do not move the line. With onlyPointer, only arrowheads are drawn.
	 */
	class Line extends Drawable {

		Point2D p1, p2;
		Point q1, q2;
		final boolean dotted, arrowFirst, arrowSecond, onlyPointer;
		//arrowFirst: arrow pointing at p1
		//arrowSecond: arrow pointing at p2

		private Line(Color col, boolean dotted, boolean arrowFirst, boolean arrowSecond, boolean onlyPointer) {
			this.col = col;
			this.dotted = dotted;
			this.arrowFirst = arrowFirst;
			this.arrowSecond = arrowSecond;
			this.onlyPointer = onlyPointer;
		}

		public Line(Color col, Point2D p1, Point2D p2, boolean dotted, boolean arrowFirst, boolean arrowSecond, boolean onlyPointer) {
			this(col, dotted, arrowFirst, arrowSecond, onlyPointer);
			this.p1 = p1;
			this.p2 = p2;
		}

		public Line(Color col, Point2D p1, Point q2, boolean dotted, boolean arrowFirst, boolean arrowSecond, boolean onlyPointer) {
			this(col, dotted, arrowFirst, arrowSecond, onlyPointer);
			this.p1 = p1;
			this.q2 = q2;
		}

		public Line(Color col, Point q1, Point q2, boolean dotted, boolean arrowFirst, boolean arrowSecond, boolean onlyPointer) {
			this(col, dotted, arrowFirst, arrowSecond, onlyPointer);
			this.q1 = q1;
			this.q2 = q2;
		}

		void doPaint() {
			if (q1 == null) {
				q1 = transform(p1);
			}
			if (q2 == null) {
				q2 = transform(p2);
			}
			if (arrowFirst) {
				drawArrow(g, q2.x, q2.y, q1.x, q1.y, onlyPointer);
			}
			if (arrowSecond) {
				drawArrow(g, q1.x, q1.y, q2.x, q2.y, onlyPointer);
			}
			if (!onlyPointer) {
				if (dotted) {
					drawDottedLine(g, q1.x, q1.y, q2.x, q2.y);
				} else {
					g.drawLine(q1.x, q1.y, q2.x, q2.y);
				}
			}
		}
	}

	class Rect extends Drawable {

		Point2D p1, p2;
		Point q1, q2;
		final boolean fill;

		private Rect(Color col, boolean fill) {
			this.col = col;
			this.fill = fill;
		}

		public Rect(Color col, Point2D p1, Point2D p2, boolean fill) {
			this(col, fill);
			this.p1 = p1;
			this.p2 = p2;
		}

		public Rect(Color col, Point q1, Point q2, boolean fill) {
			this(col, fill);
			this.q1 = q1;
			this.q2 = q2;
		}

		void doPaint() {
			if (q1 == null) {
				q1 = transform(p1);
			}
			if (q2 == null) {
				q2 = transform(p2);
			}
			// Sorts the corners, because the y flip can put the algorithm's lower corner below the
			// upper one on screen.
			int x1 = q1.x, x2 = q2.x, y1 = q1.y, y2 = q2.y;
			if (x1 > x2) {
				int tmp = x1;
				x1 = x2;
				x2 = tmp;
			}
			if (y1 > y2) {
				int tmp = y1;
				y1 = y2;
				y2 = tmp;
			}
			if (fill) {
				g.fillRect(x1, y1, x2 - x1, y2 - y1);
			} else {
				g.drawRect(x1, y1, x2 - x1, y2 - y1);
			}
		}
	}

	class Circle extends Drawable {

		final Point2D center, bottom;

		public Circle(Color col, CircleEvent ev) {
			this.col = col;
			bottom = ev.circleBottom;
			center = ev.circleCenter();
		}

		@Override
		void doPaint() {
			Point b = transform(bottom);
			Point c = transform(center);
			// The bottom point lies straight below the centre, so the pixel y difference is the
			// radius; the y flip makes it positive.
			int r = b.y - c.y;
			g.drawOval(c.x - r, c.y - r, r * 2, r * 2);
		}
	}

	//conversion algo coord to pixels and inverse - for default mode only!
	int transformX(double x) {
		// When the algorithm rectangle is narrower than the client area (ratio1 < ratio2), height
		// sets the scale and x gets a centring margin; otherwise width sets it. Example: rectangle
		// 10×10 at (0,0) in a 200×100 client gives a = 10, and x = 5 becomes 50 + 50 = 100.
		double ratio1 = algoRect.width / algoRect.height; //expected
		double ratio2 = (double) clientDim.width / clientDim.height; //client
		double a = ratio1 < ratio2 ? clientDim.height / algoRect.height : clientDim.width / algoRect.width;
		x = (x - algoRect.source.x) * a;
		if (ratio1 < ratio2) {
			x += (clientDim.width - algoRect.width * a) / 2;
		}
		return (int) Math.round(x);
	}

	int transformY(double y) {
		double ratio1 = algoRect.width / algoRect.height; //expected
		double ratio2 = (double) clientDim.width / clientDim.height; //client
		double a = ratio1 < ratio2 ? clientDim.height / algoRect.height : clientDim.width / algoRect.width;
		y = (y - algoRect.source.y) * a;
		// The vertical margin is added only when width sets the scale, then y is flipped; in the
		// example above, y = 5 becomes 100 − 50 = 50.
		if (ratio1 > ratio2) {
			y += (clientDim.height - algoRect.height * a) / 2;
		}
		return clientDim.height - (int) Math.round(y);
	}

	double revTransformX(int x) {
		double ratio1 = algoRect.width / algoRect.height; //expected
		double ratio2 = (double) clientDim.width / clientDim.height; //client
		double a = ratio1 < ratio2 ? clientDim.height / algoRect.height : clientDim.width / algoRect.width;
		// The compound subtraction narrows the margin to int before dividing. Example: 100 − 50 =
		// 50, and 50 / 10 = 5.
		if (ratio1 < ratio2) {
			x -= (clientDim.width - algoRect.width * a) / 2;
		}
		return algoRect.source.x + x / a;
	}

	double revTransformY(int y) {
		double ratio1 = algoRect.width / algoRect.height; //expected
		double ratio2 = (double) clientDim.width / clientDim.height; //client
		double a = ratio1 < ratio2 ? clientDim.height / algoRect.height : clientDim.width / algoRect.width;
		y = clientDim.height - y;
		if (ratio1 > ratio2) {
			y -= (clientDim.height - algoRect.height * a) / 2;
		}
		return algoRect.source.y + y / a;
	}

	Point transform(Point2D p) {
		return new Point(transformX(p.x), transformY(p.y));
	}

	Point2D revTransform(Point p) {
		return new Point2D(revTransformX(p.x), revTransformY(p.y));
	}

	/**
	 * Splits the segment into 15 equal pieces and draws only the even-numbered ones: 8 dashes and
	 * 7 gaps.
	 */
	public static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2) {
		int n = 15;
		for (int i = 0; i < n; ++i) {
			if (i % 2 == 1) {
				continue;
			}
			g.drawLine(x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n, x1 + (x2 - x1) * (i + 1) / n, y1 + (y2 - y1) * (i + 1) / n);
		}
	}

	/**
	 * Draws a filled triangle with its tip at (x2, y2), pointing away from (x1, y1). With
	 * onlyPointer, the tip is first moved to 20 px from the start along the same direction. a2 is
	 * a2 is a1 turned by 90 degrees and gives a half-width of 5.5 px. The base sits 5.5 /
	 * (tan(0.5) / 2), about 20 px, behind the tip.
	 */
	public static void drawArrow(Graphics g, int x1, int y1, int x2, int y2, boolean onlyPointer) {
		int xls[] = new int[3];
		int yls[] = new int[3];
		double[] a1 = new double[2];
		double[] a2 = new double[2];
		if (onlyPointer) {
			double dist = Math.hypot(x2 - x1, y2 - y1);
			x2 = x1 + (int) ((x2 - x1) * 20. / dist);
			y2 = y1 + (int) ((y2 - y1) * 20. / dist);
		}
		xls[0] = x2;
		yls[0] = y2;
		a1[0] = x2 - x1;
		a1[1] = y2 - y1;
		a2[0] = -a1[1];
		a2[1] = a1[0];
		double len = Math.sqrt((a1[0]) * (a1[0]) + (a1[1]) * (a1[1]));
		double proportion = 11 / 2. / len;
		double proportion2 = 11 / 2. / (Math.tan(0.5) / 2) / len;
		double baseX = xls[0] - proportion2 * (a1[0]);
		double baseY = yls[0] - proportion2 * (a1[1]);
		xls[1] = (int) (baseX + proportion * (a2[0]));
		yls[1] = (int) (baseY + proportion * (a2[1]));
		xls[2] = (int) (baseX - proportion * (a2[0]));
		yls[2] = (int) (baseY - proportion * (a2[1]));
		g.fillPolygon(xls, yls, xls.length);
	}
}
