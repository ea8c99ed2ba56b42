/*
 * Wraps a PriorityQueue ordered by AbstractEvent's natural ordering. Copying takes two phases:
 * copyFirst records a copy of each event in state.eventCopies. copySecond then builds a new queue
 * from those copies and points each circle event's leaf at its copied arc node.
 * state.arcNodeCopies must therefore be filled between the two calls.
 */
package ru.ifmo.vizi.Voronoi;

import java.util.PriorityQueue;

//EVENT WRAPPER STUFF
public class QueueProxy {

	public PriorityQueue<AbstractEvent> content() {
		return q;
	}

	private PriorityQueue<AbstractEvent> q = new PriorityQueue<AbstractEvent>();

	public void add(AbstractEvent elem) {
		q.add(elem);
	}

	public boolean isEmpty() {
		return q.isEmpty();
	}

	public int size() {
		return q.size();
	}

	public AbstractEvent remove() {
		return q.remove();
	}

	public AbstractEvent peek() {
		return q.peek();
	}

	/**
	 * Removes one element that equals elem, searching linearly; an absent element is ignored.
	 */
	public void remove(AbstractEvent elem) {
		q.remove(elem);
	}

	public void copyFirst(AlgoState state) {
		for (AbstractEvent e : q) {
			state.eventCopies.put(e, e.copy());
		}
	}

	public QueueProxy copySecond(AlgoState state) {
		QueueProxy newQueue = new QueueProxy();
		for (AbstractEvent e : q) {
			if (e instanceof CircleEvent) {
				CircleEvent ce = (CircleEvent) e,
						newCE = (CircleEvent) state.eventCopies.get(ce);
				newCE.leaf = state.arcNodeCopies.get(ce.leaf);
				newQueue.add(newCE);
			} else {
				newQueue.add(state.eventCopies.get(e));
			}
		}
		return newQueue;
	}
}
