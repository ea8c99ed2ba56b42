/*
 * Holds y = ax² + bx + c, evaluates it, and finds where two such parabolas cross.
 */
package ru.ifmo.vizi.Voronoi;

public class Parabola {

	final double a, b, c; //a x^2 + bx + c

	Parabola(double a, double b, double c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	double calc(double x) {
		return a * x * x + b * x + c;
	}

	double intersectWith(Parabola p1) {
		double a = this.a - p1.a, b = this.b - p1.b, c = this.c - p1.c;
		Parabola p = new Parabola(a, b, c);
		// Roots of the coefficient difference; a zero leading difference or a negative
		// discriminant yields non-finite values.
		double d = Math.sqrt(p.b * p.b - 4 * p.a * p.c), x1 = (-p.b + d) / 2 / p.a, x2 = (-p.b - d) / 2 / p.a;
		double lo = Math.min(x1, x2);
		double hi = Math.max(x1, x2);
		double xMid = (lo + hi) / 2;
		double yMid = calc(xMid);
		// Picks the lower root if p1 lies below this parabola between the roots, else the higher
		// one.
		return p1.calc(xMid) < yMid ? lo : hi;
	}

	@Override
	public String toString() {
		return "(" + a + ")x^2 + (" + b + ")x + (" + c + ")";
	}
}
