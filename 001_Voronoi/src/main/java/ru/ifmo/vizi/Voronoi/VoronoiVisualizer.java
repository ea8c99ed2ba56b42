package ru.ifmo.vizi.Voronoi;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Shows Fortune's algorithm step by step. Sites are clicked in while the automaton is at its start;
 * the buttons walk the automaton, and each step shows its comment and its picture.
 */
public final class VoronoiVisualizer extends Applet {

	/**
	 * A rectangle in algorithm coordinates: its lower left corner and its size.
	 */
	public static class Rectangle2D {
		final Point2D source;
		final double width, height;

		Rectangle2D(Point2D source, double width, double height) {
			this.source = source;
			this.width = width;
			this.height = height;
		}
	}

	// the algorithm area that clicks and the picture are mapped to
	static final Rectangle2D ALGO_RECT = new Rectangle2D(new Point2D(0, 0), 100, 100);

	private static final Color SITE = Color.blue, EDGE = Color.black, VERTEX = Color.red,
			SWEEP_LINE = Color.gray, BEACH_LINE = new Color(0, 128, 0), BREAKPOINT = Color.magenta,
			CIRCLE_EVENT = Color.orange, HIGHLIGHT = Color.red;

	/** Event names for the comment of the step that takes the next event. */
	public final String siteEventName = "site event", circleEventName = "circle event";

	Voronoi auto;
	final ArrayList<Point2D> sites = new ArrayList<Point2D>();
	final Drawing drawing = new Drawing();
	final TextArea comment = new TextArea("", 3, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
	final Button toStart = new Button("To start"), stepBack = new Button("Step back"),
			stepForward = new Button("Step forward"), toEnd = new Button("To end");

	public void init() {
		auto = new Voronoi(getLocale());
		auto.d.visualizer = this;
		auto.d.algostate = new AlgoState(new Point2D[0]);

		setLayout(new BorderLayout());
		drawing.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				addSite(e.getPoint());
			}
		});
		add(drawing, BorderLayout.CENTER);

		Panel buttons = new Panel();
		buttons.add(toStart);
		buttons.add(stepBack);
		buttons.add(stepForward);
		buttons.add(toEnd);
		toStart.addActionListener(e -> step(auto::toStart));
		stepBack.addActionListener(e -> step(() -> auto.stepBackward(0)));
		stepForward.addActionListener(e -> step(() -> auto.stepForward(0)));
		toEnd.addActionListener(e -> step(auto::toEnd));

		Panel controls = new Panel(new BorderLayout());
		comment.setEditable(false);
		controls.add(comment, BorderLayout.CENTER);
		controls.add(buttons, BorderLayout.SOUTH);
		add(controls, BorderLayout.SOUTH);
		showState();
	}

	// With no site the algorithm has nothing to build its beach line from, so stepping is refused.
	private void step(Runnable move) {
		if (!sites.isEmpty()) {
			move.run();
			showState();
		}
	}

	private void showState() {
		auto.drawState();
		comment.setText(auto.getComment());
	}

	void addSite(Point click) {
		if (auto.isAtStart()) {
			sites.add(newPaintQueue(null).revTransform(click));
			auto.d.algostate = new AlgoState(sites.toArray(new Point2D[0]));
			showState();
		}
	}

	public void paintState() {
		drawing.repaint();
	}

	private PaintQueue newPaintQueue(Graphics g) {
		PaintQueue queue = new PaintQueue();
		queue.setAlgoRect(ALGO_RECT);
		queue.setClientDim(drawing.getSize());
		queue.setGraphics(g);
		return queue;
	}

	// where h ends: its twin's origin or, while it is traced, its breakpoint
	private static Point2D end(DCEL.HalfEdge h, double sweepLineY) {
		if (h.twin().origin() != null) {
			return h.twin().origin().point;
		}
		return h.node == null ? null : h.node.point(sweepLineY);
	}

	/**
	 * Draws the current algorithm state through a fresh PaintQueue.
	 */
	void paintAlgoState(Graphics g) {
		AlgoState s = auto.d.algostate;
		PaintQueue q = newPaintQueue(g);
		q.setSweepLineY(s.sweepLineY);

		for (Point2D p : s.points) {
			q.addItem(q.new Mark(SITE, p, PaintQueue.MarkType.Site), 1);
		}
		for (int i = 0; i < s.d.halfEdges.size(); i += 2) {
			DCEL.HalfEdge h = s.d.halfEdges.get(i);
			Point2D from = end(h.twin(), s.sweepLineY), to = end(h, s.sweepLineY);
			if (from != null && to != null) {
				q.addItem(q.new Line(EDGE, from, to, false, false, false, false), 2);
			}
		}
		for (DCEL.Vertex v : s.d.vertices) {
			q.addItem(q.new Mark(VERTEX, v.point, PaintQueue.MarkType.Vertex), 2);
		}
		if (s.sweepLineY < Double.MAX_VALUE) {
			q.addSweepLine(SWEEP_LINE);
		}
		// At maxY every arc is a vertical ray, which Arc cannot bound.
		if (s.t != null && s.sweepLineY < s.maxY) {
			ArrayList<BST.AbstractNode> chain = new ArrayList<BST.AbstractNode>();
			for (BST.AbstractNode n = s.t.root().traverseBegin(); n != null; n = n.succ) {
				chain.add(n);
			}
			q.calcBreakpoints(chain.toArray(new BST.AbstractNode[0]), s.sweepLineY, BREAKPOINT);
			for (int i = 0; i < chain.size(); i += 2) {
				q.addItem(q.new Arc(BEACH_LINE, (BST.ArcNode) chain.get(i), false), 16);
			}
			BST.ArcNode[] named = {s.arcAbove, s.newArc, s.firstArc, s.secondArc, s.thirdArc,
					s.leaf, s.predecessor, s.successor};
			for (BST.ArcNode arc : named) {
				if (arc != null && s.t.nodes.contains(arc)) {
					q.addItem(q.new Arc(HIGHLIGHT, arc, false), 17);
				}
			}
		}
		for (AbstractEvent e : s.q.content()) {
			if (e instanceof CircleEvent) {
				q.addItem(q.new Circle(CIRCLE_EVENT, (CircleEvent) e), 13);
				q.addItem(q.new Mark(CIRCLE_EVENT, e.point(), PaintQueue.MarkType.Round), 12);
			}
		}
		if (s.curEvent != null) {
			q.addItem(q.new Mark(HIGHLIGHT, s.curEvent.point(), PaintQueue.MarkType.Round), 12);
		}
		q.drawAll();
	}

	/**
	 * The drawing area, painted through an off-screen image so that a step does not flicker.
	 */
	final class Drawing extends Canvas {
		@Override
		public void update(Graphics g) {
			paint(g);
		}

		@Override
		public void paint(Graphics g) {
			Dimension size = getSize();
			Image buffer = createImage(Math.max(1, size.width), Math.max(1, size.height));
			Graphics bg = buffer.getGraphics();
			bg.setColor(Color.white);
			bg.fillRect(0, 0, size.width, size.height);
			paintAlgoState(bg);
			bg.dispose();
			g.drawImage(buffer, 0, 0, this);
		}
	}
}
