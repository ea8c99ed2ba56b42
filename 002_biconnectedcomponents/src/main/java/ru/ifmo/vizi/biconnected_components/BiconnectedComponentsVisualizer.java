package ru.ifmo.vizi.biconnected_components;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.TextArea;

import ru.ifmo.vizi.base.widgets.Ellipse;
import ru.ifmo.vizi.base.widgets.ShapeStyle;

/**
 * Shows the search for bridges, biconnected components and articulation points step by step: the
 * graph, its adjacency matrix with the components found, the arrays wgn and l, and the comment of
 * each step. The graph can be edited at the start.
 */
public final class BiconnectedComponentsVisualizer extends Applet {

    static final int N = 7;

    // two triangles joined by the bridge 3-4, and the bridge 6-7 hanging off the second
    private static final int[][] START_EDGES = {{0, 1}, {1, 2}, {2, 0}, {2, 3}, {3, 4}, {4, 5}, {5, 3}, {5, 6}};

    // vertex styles: plain, current, selected while editing, articulation point
    private static final int CURRENT = 1, ARTICULATION_POINT = 3;

    BiconnectedComponents auto;
    final Ellipse[] vertexes = new Ellipse[N];
    private Edges edges;
    private MyMatrix matrix;
    private MyArray wgn, l;
    final TextArea comment = new TextArea("", 3, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
    final Button edit = new Button("Edit graph"), toStart = new Button("To start"),
            stepBack = new Button("Step back"), stepForward = new Button("Step forward"), toEnd = new Button("To end");
    private final Button[] buttons = {edit, toStart, stepBack, stepForward, toEnd};
    private boolean editing;

    private static ShapeStyle[] styles(Color... fills) {
        ShapeStyle[] set = new ShapeStyle[fills.length];
        for (int i = 0; i < fills.length; i++) {
            set[i] = new ShapeStyle(fills[i], Color.black, Color.black);
        }
        return set;
    }

    public void init() {
        auto = new BiconnectedComponents(getLocale());
        BiconnectedComponents.Data d = auto.d;
        d.visualizer = this;
        d.gr = new boolean[N][N];
        d.c = new int[N][N];
        d.tree = new boolean[N][N];
        d.ap = new boolean[N];
        d.wgn = new int[N];
        d.l = new int[N];
        d.st = new int[N + 1];
        d.st1 = new int[N * N];
        d.st2 = new int[N * N];
        for (int[] e : START_EDGES) {
            d.gr[e[0]][e[1]] = d.gr[e[1]][e[0]] = true;
        }

        setLayout(null);
        ShapeStyle[] vertexStyles = styles(Color.white, Color.pink, Color.cyan, Color.orange);
        ShapeStyle[] edgeStyles = {new ShapeStyle(Color.white, Color.gray, Color.black),
                new ShapeStyle(Color.white, Color.blue, Color.black),
                new ShapeStyle(Color.white, Color.red, Color.black),
                new ShapeStyle(Color.white, new Color(0, 160, 0), Color.black)};
        ShapeStyle[] cellStyles = styles(Color.white, Color.cyan, Color.pink, Color.yellow);
        ShapeStyle[] headerStyles = styles(Color.lightGray);

        edges = new Edges(edgeStyles, this);
        // Vertices go in first so that they lie on top of the edges and get the clicks.
        for (int i = 0; i < N; i++) {
            vertexes[i] = new Ellipse(vertexStyles, Integer.toString(i + 1));
            vertexes[i].setAdjustFontSize(true);
            vertexes[i].addMouseListener(edges);
            add(vertexes[i]);
        }
        edges.setData(d.gr, d.c, d.tree, vertexes);
        add(edges);
        matrix = new MyMatrix(cellStyles, headerStyles, "G");
        matrix.addTo(this, d.gr);
        wgn = new MyArray(cellStyles, headerStyles, "wgn");
        wgn.addTo(this, d.wgn);
        l = new MyArray(cellStyles, headerStyles, "l");
        l.addTo(this, d.l);
        comment.setEditable(false);
        add(comment);
        for (Button b : buttons) {
            add(b);
        }
        edit.addActionListener(e -> switchEditing());
        toStart.addActionListener(e -> step(auto::toStart));
        stepBack.addActionListener(e -> step(() -> auto.stepBackward(0)));
        stepForward.addActionListener(e -> step(() -> auto.stepForward(0)));
        toEnd.addActionListener(e -> step(auto::toEnd));
        showState();
    }

    // The graph may change only before the search has started.
    private void switchEditing() {
        if (auto.isAtStart()) {
            editing = !editing;
            edges.switchMode(editing);
            edit.setLabel(editing ? "Done editing" : "Edit graph");
        }
    }

    private void step(Runnable move) {
        if (!editing) {
            move.run();
            showState();
        }
    }

    private void showState() {
        auto.drawState();
        comment.setText(auto.getComment());
    }

    /**
     * Refreshes the picture: v1 is the current vertex, v2 the other end of the current edge, and
     * color the component shown in the edges (-1 for bridges, -2 for the search tree).
     */
    public void update(int v1, int v2, int color) {
        BiconnectedComponents.Data d = auto.d;
        edges.update(v1, v2, color);
        matrix.update(v1, v2, d.c, d.c);
        wgn.update(v1, v2);
        l.update(v1, v2);
        for (int i = 0; i < N; i++) {
            vertexes[i].setStyle(i == v1 ? CURRENT : d.ap[i] ? ARTICULATION_POINT : 0);
        }
        repaint();
    }

    @Override
    public void doLayout() {
        if (l == null) {
            return; // the host lays the applet out once before init
        }
        int width = getWidth(), height = getHeight();
        int buttonsY = height - 30, commentY = buttonsY - 60;
        comment.setBounds(5, commentY, width - 10, 55);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBounds(5 + i * (width - 10) / buttons.length, buttonsY, (width - 10) / buttons.length - 5, 25);
        }

        // the graph on a circle in the left square, the matrix and the arrays on the right
        int side = Math.min(commentY - 5, width / 2);
        int radius = Math.max(8, side / 16);
        int ring = side / 2 - radius - 5;
        for (int i = 0; i < N; i++) {
            double angle = 2 * Math.PI * i / N - Math.PI / 2;
            int x = side / 2 + (int) Math.round(ring * Math.cos(angle));
            int y = side / 2 + (int) Math.round(ring * Math.sin(angle));
            vertexes[i].setBounds(x - radius, y - radius, 2 * radius, 2 * radius);
        }
        edges.setRadius(radius);
        edges.setBounds(0, 0, side, side);

        int cell = Math.min((commentY - 10) / (N + 1), (width - side - 20) / (N + 5));
        int matrixSize = cell * (N + 1);
        int x = side + 10;
        matrix.setBounds(x, 5, matrixSize, matrixSize);
        wgn.setBounds(x + matrixSize + cell / 2, 5, cell * 3 / 2, matrixSize);
        l.setBounds(x + matrixSize + cell * 5 / 2, 5, cell * 3 / 2, matrixSize);
    }
}
