/*
 * Event carrying a site point; its copy shares the immutable point and keeps the isTopElem flag.
 */
package ru.ifmo.vizi.Voronoi;

public class SiteEvent extends AbstractEvent {

	final Point2D site;

	SiteEvent(Point2D site) {
		this.site = site;
	}

	Point2D point() {
		return site;
	}

	@Override
	public String toString() {
		return "site: " + site;
	}

	public SiteEvent copy() {
		SiteEvent e = new SiteEvent(site);
		e.isTopElem = this.isTopElem;
		return e;
	}
}
