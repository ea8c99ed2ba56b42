/*
 * Shows an int array as a column of cells under a name cell inside an AWT container, and styles
 * each cell by its index and value. addTo must run before update or setBounds. It replaces any
 * earlier cells and keeps the array itself, so update shows the array's current values.
 */
package ru.ifmo.vizi.biconnected_components;

import java.awt.Container;

import ru.ifmo.vizi.base.widgets.Rect;
import ru.ifmo.vizi.base.widgets.ShapeStyle;

public class MyArray
{
    private Rect name;
    private ShapeStyle[] styleSet;
    private int[] a;

    public MyArray(ShapeStyle[] set, ShapeStyle[] style, String name)
    {
        styleSet=set;
        this.name=new Rect(style,name);
        this.name.setAdjustFontSize(true);
    }

    public void addTo(Container c, int[] a)
    {
        // The name cell is added only while no cells exist, as on the first call.
        if(cells.length==0)
            c.add(name);
        for(int i=0;i<cells.length;++i)
            c.remove(cells[i]);

        cells=new Rect[a.length];
        for(int i=0;i<a.length;++i)
        {
            cells[i]=new Rect(styleSet, Integer.toString(a[i]));
            cells[i].setAdjustFontSize(true);
            c.add(cells[i]);
        }
        this.a=a;
    }

    /**
     * c2 gets style 3 and wins over c1, which gets style 2; other positive values get 1, and zero
     * or negative values get 0. E.g. a={0,5,2}, c1=1, c2=2 gives styles 0,2,3.
     */
    public void update(int c1, int c2)
    {
        for(int i=0; i<a.length; ++i)
        {
            cells[i].setMessage(Integer.toString(a[i]));
            if(i==c2)
            {
                cells[i].setStyle(3);
            }
            else
                if(i==c1)
                    cells[i].setStyle(2);
                else
                    if(0<a[i])
                        cells[i].setStyle(1);
                    else
                        cells[i].setStyle(0);
        }
    }

    public void setBounds(int x, int y, int w, int h)
    {
        // Splits the height into one row for the name plus one per cell; e.g. h=100 with 2 cells
        // gives rows starting at 0, 33 and 66. Each row's height adds 1, so neighbours overlap by
        // a pixel instead of leaving gaps.
        int n=cells.length+1;
        name.setBounds(x, y, w, h/n+1);
        for(int i=1;i<n; ++i)
            cells[i-1].setBounds(x, y+h*i/n, w, h*(i+1)/n-h*i/n+1);
    }

    private Rect[] cells=new Rect[0];
}
