/*
 * Immutable point with distance, midpoint and shifted copies. Its text forms round both
 * coordinates to one decimal and print an infinite y as +inf.
 */
package ru.ifmo.vizi.Voronoi;

import java.util.Comparator;

public class Point2D {

	public static class XComparator implements Comparator<Point2D> {

		public int compare(Point2D o1, Point2D o2) {
			// Compares x only, so points sharing an x are treated as equal whatever their y.
			return o1.x == o2.x ? 0 : (o1.x > o2.x ? 1 : -1);
		}
	}
	public final double x;
	public final double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double dist(Point2D q) {
		return Math.hypot(x - q.x, y - q.y);
	}

	public Point2D middle(Point2D q) {
		return new Point2D((x + q.x) / 2, (y + q.y) / 2);
	}

	public Point2D translate(double dx, double dy) {
		return new Point2D(x + dx, y + dy);
	}

	public String toString() {
		// Rounds to tenths, so 3.14 gives 31 and then 3.1; x gets no infinity check.
		String yStr = Double.isInfinite(y) ? "+inf" : String.valueOf(Math.round(y * 10) / 10.);
		return "(" + Math.round(x * 10) / 10. + "; " + yStr + ")";
	}

	public String toStringTwoLines() {
		String yStr = Double.isInfinite(y) ? "+inf" : String.valueOf(Math.round(y * 10) / 10.);
		return "x=" + Math.round(x * 10) / 10. + "\ny=" + yStr;
	}

	public String toStringXY() {
		String yStr = Double.isInfinite(y) ? "+inf" : String.valueOf(Math.round(y * 10) / 10.);
		return "(X=" + Math.round(x * 10) / 10. + "; Y=" + yStr + ")";
	}
}
