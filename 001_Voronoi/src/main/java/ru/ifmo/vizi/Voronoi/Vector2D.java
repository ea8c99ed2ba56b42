/*
 * Displacement from orig to dest. pseudoVectorProduct is the z part of the cross product; it is
 * positive when v2 turns counter-clockwise, e.g. (1,0) with (0,1) gives 1.
 */
package ru.ifmo.vizi.Voronoi;

///////
//VECTOR
///////
public class Vector2D {

	final Point2D orig, dest;

	Vector2D(Point2D orig, Point2D dest) {
		this.orig = orig;
		this.dest = dest;
	}

	double x() {
		return dest.x - orig.x;
	}

	double y() {
		return dest.y - orig.y;
	}

	double pseudoVectorProduct(Vector2D v2) {
		return x() * v2.y() - y() * v2.x();
	}

	@Override
	public String toString() {
		return "from: " + orig + "; to: " + dest;
	}
}
