/*
 * Shows a square boolean matrix as a grid of cells. A header row and column hold 1-based indices,
 * the corner holds the name, and diagonal cells stay blank. Off-diagonal cells start as + or -.
 * addTo builds the grid and keeps the matrix itself. update then lays numbers and styles from
 * another matrix over the off-diagonal cells.
 */
package ru.ifmo.vizi.biconnected_components;

import java.awt.Container;

import ru.ifmo.vizi.base.widgets.Rect;
import ru.ifmo.vizi.base.widgets.ShapeStyle;

public class MyMatrix
{
    private String name;
    private ShapeStyle[] styleSet;
    private ShapeStyle[] border;
    private boolean[][] a;

    public MyMatrix(ShapeStyle[] set, ShapeStyle[] border, String name)
    {
        styleSet=set;
        this.border=border;
        this.name=name;
    }

    public void addTo(Container c, boolean[][] a)
    {
        for(int i=0;i<cells.length;++i)
            for(int j=0;j<cells.length;++j)
                c.remove(cells[i][j]);

        cells=new Rect[a.length+1][a.length+1];
        for(int i=0; i<=a.length; ++i)
        {
            for(int j=0; j<=a.length; ++j)
            {
                if(i==0 || j==0 || j==i)
                {
                    // One of i and j is 0 in a header cell, so i+j is the index, e.g. row 0,
                    // column 3 shows "3". The corner is blank here and replaced by the name below.
                    cells[i][j]=new Rect(border,j==i?" ":Integer.toString(i+j));
                }
                else
                    cells[i][j]=new Rect(styleSet,a[i-1][j-1]?"+":"-");
                cells[i][j].setAdjustFontSize(true);
                c.add(cells[i][j]);
            }
        }
        cells[0][0].setMessage(name);
        this.a=a;
    }

    /**
     * d must be as large as the matrix. A bridgeMarks entry of -1 overrides d, and bridgeMarks may
     * be null. Header cells and the diagonal are left unchanged.
     */
    public void update(int c1, int c2, int[][] d, int[][] bridgeMarks)
    {
        // Before addTo there are no cells, so nothing happens.
        if(0<cells.length)
        {
            for(int i=1; i<=d.length; ++i)
                for(int j=1; j<=d.length; ++j)
                    if(i!=j)
                    {
                        if(bridgeMarks!=null && bridgeMarks[i-1][j-1]==-1)
                        {
                            cells[i][j].setStyle(2);
                            cells[i][j].setMessage(a[i-1][j-1]?"+":"-");
                        }
                        else
                        {
                            // A positive value is shown as a number in style 1, e.g. 4 shows "4";
                            // zero or negative restores + or - in style 0.
                            if(0<d[i-1][j-1])
                            {
                                cells[i][j].setStyle(1);
                                cells[i][j].setMessage(Integer.toString(d[i-1][j-1]));
                            }
                            else
                            {
                                cells[i][j].setStyle(0);
                                cells[i][j].setMessage(a[i-1][j-1]?"+":"-");
                            }
                        }
                    }
        }
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // The first index runs horizontally, so a[i-1][j-1] appears in column i and row j. Rounded
        // edges plus 1 keep neighbouring cells overlapping by a pixel.
        int n=cells.length;
        for(int i=0; i<n; ++i)
            for(int j=0; j<n; ++j)
                cells[i][j].setBounds(x+w*i/n, y+h*j/n, w*(i+1)/n-w*i/n+1, h*(j+1)/n-h*j/n+1);
    }
    
    
    private Rect[][] cells=new Rect[0][0];
}
