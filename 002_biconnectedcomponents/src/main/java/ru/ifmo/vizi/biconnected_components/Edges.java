/*
 * Draws a graph's edges as thick lines between vertex circles, and in edit mode lets the user
 * toggle an edge by clicking two vertices. The caller first hands over the adjacency, mask and
 * path matrices and the vertex ellipses through setData, and the radius through setRadius; paint
 * finds each vertex centre from its ellipse's bounds plus the radius. The value set by update
 * picks the colouring. Above -2 it highlights edges whose mask entry matches it. At -2 it
 * highlights path edges and draws arrowheads on them. A click flips both symmetric adjacency
 * entries, resets the highlight through the visualizer and repaints the parent.
 */
package ru.ifmo.vizi.biconnected_components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ru.ifmo.vizi.base.widgets.Ellipse;
import ru.ifmo.vizi.base.widgets.Shape;
import ru.ifmo.vizi.base.widgets.ShapeStyle;

public final class Edges extends Shape implements MouseListener
{
    /**
     * Edge from i to j when true; paint visits every ordered pair, so a symmetric entry is drawn
     * in both directions.
     */
    private boolean[][] graph;
    /**
     * Per-edge value compared with showColor in mask mode; a match on -1 gets style 2 instead of
     * style 1.
     */
    private int[][] mask;
    /**
     * In path mode an edge set in either direction gets style 3, but only path[i][j] itself adds
     * an arrowhead.
     */
    private boolean[][] path;
    private Ellipse[] vertexes;

    public int radius;

    private boolean editable;
    private BiconnectedComponentsVisualizer vis;

    /**
     * In path mode the edge with i==v1 and j==v2 also gets an arrowhead.
     */
    int v1=-1, v2=-1;
    /**
     * -2 selects path mode; any larger value selects mask mode and is the mask value to highlight.
     */
    int showColor=-2;
    /**
     * Index of the first clicked vertex, or -1 while none is selected.
     */
    private int start=-1;

    /**
     * Creates a shape with the set of associated styles
     * @param set the styles
     */
    public Edges(ShapeStyle[] set,BiconnectedComponentsVisualizer vis)
    {
        super(set);
        this.vis=vis;
    }

    /**
     * Draws a thick line between the borders of two vertex circles of radius r,
     * with an arrowhead at the second end if h is set.
     */
    private void drawArrow(Graphics g, Point p1, Point p2, int r, boolean h)
    {
        Point p3=new Point(p1);
        Point p4=new Point(p2);
        double dx=p4.x-p3.x;
        double dy=p4.y-p3.y;
        double dl=Math.sqrt(dx*dx+dy*dy);

        // Vector along the edge with length r+0.5, e.g. dx=30, dy=40, r=10 gives dl=50, rx=6.3,
        // ry=8.4; shifting both ends by it moves them from the centres to the circle borders.
        double rx=dx/(dl/(r+0.5));
        double ry=dy/(dl/(r+0.5));

        p3.translate((int)rx, (int)ry);
        p4.translate((int)-rx, (int)-ry);

        // a is the edge's angle from horizontal, in 0..π/2; between π/8 and 3π/8 the line counts
        // as diagonal. The one-pixel offset d, added and subtracted at both ends, gives the line
        // its width.
        double a=Math.asin(Math.abs(ry/Math.sqrt(rx*rx+ry*ry)));
        Point d;
        if(a>Math.PI/8 && a<Math.PI*3/8)
        {
            // rx*ry>0 means the edge runs down-right or up-left on screen, so (-1,1) is roughly
            // perpendicular to it.
            if(rx*ry>0)
                d=new Point(-1,1);
            else
                d=new Point(1,1);
        }
        else
        {
            // Near-horizontal lines are widened vertically, near-vertical ones horizontally.
            if(Math.abs(rx)>Math.abs(ry))
                d=new Point(0,1);
            else
                d=new Point(1,0);
        }

        Polygon pl1=new Polygon();
        pl1.addPoint(p3.x+d.x, p3.y+d.y);
        pl1.addPoint(p3.x-d.x, p3.y-d.y);
        pl1.addPoint(p4.x-d.x, p4.y-d.y);
        pl1.addPoint(p4.x+d.x, p4.y+d.y);
        g.fillPolygon(pl1);

        if(h)
        {
            Polygon pl2=new Polygon();
            pl2.addPoint(p4.x, p4.y);
            // Steps back half the border vector along the edge and a third of it sideways for one
            // barb, then two thirds across to the mirrored barb.
            p4.translate((int)(ry/3-rx/2),(int)(-ry/2-rx/3));
            pl2.addPoint(p4.x, p4.y);
            p4.translate((int)(-ry/1.5),(int)(rx/1.5));
            pl2.addPoint(p4.x, p4.y);
            g.fillPolygon(pl2);
        }
    }

    /**
     * Takes effect on the next paint.
     */
    public void update(int v1, int v2, int color)
    {
        this.v1=v1;
        this.v2=v2;
        showColor=color;
    }

    /**
     * Draws the shape on the graphic context
     * @param g graphic context on which the shape is drawn
     */
    public void paint(Graphics g)
    {
        for(int i=0; i<graph.length; ++i)
        {
            for(int j=0; j<graph[0].length; ++j)
            {
                // The colour is set for every pair, but it is used only when graph[i][j] holds an
                // edge.
                if(-2<showColor)
                {
                    if(mask[i][j]==showColor)
                    {
                        if(mask[i][j]==-1)
                        {
                            g.setColor(look.getBorderColor(getStyleSet()[2]));
                        }
                        else
                            g.setColor(look.getBorderColor(getStyleSet()[1]));
                    }
                    else
                        g.setColor(look.getBorderColor(getStyleSet()[0]));
                }
                else
                if(!path[i][j] && !path[j][i])
                g.setColor(look.getBorderColor(getStyleSet()[0]));
                else
                    g.setColor(look.getBorderColor(getStyleSet()[3]));

                if(graph[i][j])
                {
                    Point p1=new Point(vertexes[i].getBounds().x+radius,vertexes[i].getBounds().y+radius);
                    Point p2=new Point(vertexes[j].getBounds().x+radius,vertexes[j].getBounds().y+radius);
                    // Mask mode never draws arrowheads.
                    if(-2<showColor)
                    drawArrow(g, p1, p2, radius, false);
                    else
                    drawArrow(g, p1, p2, radius, (i==v1 && j==v2 || path[i][j]));
                }
            }
        }
    }

    /**
     * Shape size of fit the rectangle
     */
    public Dimension fit(Dimension size)
    {
        // Ignores the requested size and returns the current one.
        return new Dimension(getSize().width, getSize().height);
    }

    /**
     * Keeps the arrays themselves, so the caller's later changes and the edge toggles made here
     * are shared both ways.
     */
    public void setData(boolean[][] graph, int[][] mask, boolean[][] path, Ellipse[] vertexes)
    {
        this.graph=graph;
        this.mask=mask;
        this.vertexes=vertexes;
        this.path=path;

    }

    public void setRadius(int radius)
    {
        this.radius=radius;
    }

    public void switchMode(boolean isEditing)
    {
        editable=isEditing;
    }

    /**
     * Expects to be registered on the vertex ellipses, since it matches the event source against
     * them. A second click on the first vertex only cancels the selection.
     */
    public void mouseClicked(MouseEvent event)
    {
        if(editable)
            {
            if (start==-1)
            {
                for (int i=0;i<= vertexes.length;i++)
                {
                    if (vertexes[i]==event.getSource())
                    {
                        start=i;
                        vertexes[i].setStyle(2);
                        break;
                    }
                }
            }
            else
            {
                 for (int i=0;i<=vertexes.length;i++)
                {
                    if (vertexes[i]==event.getSource())
                    {
                        if (i!=start)
                        {
                            graph[i][start]=!graph[i][start];
                            graph[start][i]=!graph[start][i];
                        }
                        break;
                    }
                }

                vertexes[start].setStyle(0);
                start=-1;
                // Passes the same values that this class treats as no highlighted edge and path
                // mode.
                vis.update(-1,-1,-2);
            }
            getParent().repaint();
           
        }
    }

    public void mousePressed(MouseEvent arg0) {
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }


}
