/*
 * Drives a reversible, step-by-step visualization of a sweep-line Voronoi construction as four
 * nested state machines that share one Data object. Main runs initialization and the event loop
 * and hands each event to HandleSiteEvent or HandleCircleEvent; both of those hand arc triples to
 * CheckArcTriple. A forward step first picks the next state, reading d.algostate for branch
 * decisions. For states with an action, it then opens a section, stores d.algostate and replaces
 * it with the result of one Algo.do* call. A backward step restores the current state's section
 * and then picks the previous state, using booleans pushed on the stack at merge points to know
 * which branch was taken.
 */
package ru.ifmo.vizi.Voronoi;

import java.text.MessageFormat;
import java.util.Locale;

import ru.ifmo.vizi.base.auto.Automata;
import ru.ifmo.vizi.base.auto.BaseAutoReverseAutomata;
import ru.ifmo.vizi.base.auto.BaseAutomataWithListener;

/**
 * Main visualize class to implement <code>Automata</code> interface
 *
 * This class uses 4 state machines on <code>BaseAutoReverseAutomata</code>
 *   1. Main State Machine 
 *   2. State machine dealing with site events (1st child) 
 *   3. State machine dealing with circle events (2nd child)
 *   4. State machine inspecting triples of arcs (1st grandchild)
 */
public final class Voronoi extends BaseAutoReverseAutomata
{
	/** This field contains visualize data */
	public final Data d;

   /**
    * Automata object
    * @param aLocale - current locale
    */
	public Voronoi(Locale aLocale)
	{
		// Passes the name of the comment resource bundle and the locale; the keys used later, such
		// as "Main.InitEmpty", are resolved through Voronoi.this.getComment.
		super("ru.ifmo.vizi.Voronoi.Comments", aLocale);
		// Data must exist before init, which receives it. algostate and visualizer both start
		// null, so visualizer has to be assigned from outside before drawState runs or before the
		// state-10 comment is built, since both dereference it.
		d = new Data();
		// Only the top machine is built here; the child machines are created lazily when Main
		// enters state 13 or 14, or steps back into them.
		init(new Main(), d);
	}

	/**
	 * This class contains fields to store visual representation information
	 */
	public final class Data
	{
      /**
       *    Main data structure with state of the algorithm
       */
		public AlgoState algostate = null;

      /**
       *    Main Visualizer class to draw algorithm on scene
       */
		public VoronoiVisualizer visualizer = null;

      /**
       * @see Object#toString()
       */
		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Main state machine
	 */
	private final class Main extends BaseAutomataWithListener.BaseAutomata implements Automata
	{
		/**
		 * States run from 0 to 20 inclusive. The description array and the int array passed to
		 * super each hold one entry per state, 21 in all.
		 */
		private static final int START_STATE = 0;
		private static final int END_STATE = 20; 
		
		public Main()
		{
			// In the int array, Integer.MAX_VALUE sits at the start and end states, and -10000
			// sits at states 13 and 14, the two states that delegate to a child machine.
			super
			(
				"Main",
				START_STATE,
				END_STATE,
				new String[]
				{
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", // 0
					"...",
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"State machine dealing with site events (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"State machine dealing with circle events (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"...",
					"...",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				},
				new int[]
				{
					Integer.MAX_VALUE,
					1,
					1,
					-1,
					-1,
					1,
					1,
					1,
					0,
					-1,
					1,
					-1,
					-1,
					-10000,
					-10000,
					0,
					0,
					0,
					1,
					1,
					Integer.MAX_VALUE
				}
			);
		}
		
		/**
		 * This function describes what visualization do on forward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepForward(int n)
		{
			// Go to the next state
			switch (state)
			{
				// First switch: advance the state. Plain states move one ahead. States 3, 9 and 11
				// branch on d.algostate, which at that moment already holds the result of the
				// previous state's action.
				case 0:
					state = 1;
					break;
				case 1:
					state = 2;
					break;
				case 2:
					state = 3;
					break;
				case 3:
					// Reads upperPointArray after state 2's action has run. A length of exactly 1
					// goes to the one-site branch 5; any other length, zero included, goes to 6.
					if (d.algostate.upperPointArray.length == 1)
					{
						state = 5;	// 3->5
					}
					else
					{
						state = 6;	// 3->6
					}
					break;
				case 4:
					state = 7;
					break;
				case 5:
					// Records the branch taken: true for the one-site path. The backward step from
					// merge state 4 reads it to return to 5 rather than 6.
					stack.pushBoolean(true);
					state = 4;
					break;
				case 6:
					stack.pushBoolean(false);
					state = 4;
					break;
				case 7:
					state = 8;
					break;
				case 8:
					// Entering the loop head from initialization pushes false, and each finished
					// iteration pushes true at state 16. After k iterations the stack holds false
					// followed by k trues, so stepping back from 9 returns to 16 k times and
					// finally to 8.
					stack.pushBoolean(false);
					state = 9;
					break;
				case 9:
					// Loop condition: while the event queue q is non-empty go to peek (10); once
					// it is empty leave the loop for 17. This machine only tests q; it never
					// changes it directly.
					if (!d.algostate.q.isEmpty())
					{
						state = 10;	// 9->10
					}
					else
					{
						state = 17;	// 9->17
					}
					break;
				case 10:
					state = 11;
					break;
				case 11:
					// A non-null curSiteEvent after peeking selects the site-event child (13).
					// Null selects the circle-event child (14), matching the event-kind name
					// chosen in getComment for state 10.
					if (d.algostate.curSiteEvent != null)
					{
						state = 13; // 11->13
					}
					else
					{
						state = 14; // 11->14
					}
					break;
				case 12:
					state = 15;
					break;
				case 13:
					// The parent stays in 13 while the child runs: each call steps the child once
					// in the second switch. Only the call after the child has reached its end
					// drops it, records true and moves to merge state 12, without stepping the
					// child again.
					if (child.isAtEnd())
					{
						child = null;
						stack.pushBoolean(true);
						state = 12;
					}
					break;
				case 14:
					if (child.isAtEnd())
					{
						child = null;
						// false marks the circle-event path, so the backward step from 12
						// re-enters 14.
						stack.pushBoolean(false);
						state = 12;
					}
					break;
				case 15:
					state = 16;
					break;
				case 16:
					// Closes one loop iteration and returns to the head. The pushed true is what
					// lets the backward step from 9 come back to 16 instead of 8.
					stack.pushBoolean(true);
					state = 9;
					break;
				case 17:
					state = 18;
					break;
				case 18:
					state = 19;
					break;
				case 19:
					state = 20;
					break;
			}
			
			// Use switch-case statement to perform visualization logic
			switch (state)
			{
				// Second switch: perform the action of the state just entered. Each action opens a
				// section, stores the current algostate in it and assigns the Algo result, and the
				// matching restoreSection in doStepBackward undoes it. States 3, 4, 9, 11, 12 and
				// 20 have no case here and change nothing.
				case 1:

         		startSection();
					storeField(d, "algostate");
					// First action. It receives algostate as it stands, which is null unless it
					// was set from outside, because Data initializes it to null.
					d.algostate = Algo.doInitEmpty(d.algostate);
         		break;
				case 2:

         		startSection();
					storeField(d, "algostate");
					// The result must carry maxY, which getComment reports in state 2.
					d.algostate = Algo.doInitSweepLine(d.algostate);
         		break;
				case 5:

         		startSection();
					storeField(d, "algostate");
					// One-site path. After it runs, state 4 pushes nothing; the flag for this
					// branch was already pushed when leaving 5.
					d.algostate = Algo.doInitOneSite(d.algostate);
         		break;
				case 6:

         		startSection();
					storeField(d, "algostate");
					// getComment for state 6 reports upperPointArray.length, the same array that
					// state 3 tested.
					d.algostate = Algo.doInitManySites(d.algostate);
         		break;
				case 7:

         		startSection();
					storeField(d, "algostate");
					// The queue filled here is the q that the loop head at state 9 tests.
					d.algostate = Algo.doInitFillQueue(d.algostate);
         		break;
				case 8:

         		startSection();
					storeField(d, "algostate");
					// Last initialization action before the loop head. The transition out of 8
					// pushes the false that later marks the loop's first entry.
					d.algostate = Algo.doInitStartLoop(d.algostate);
         		break;
				case 10:

         		startSection();
					storeField(d, "algostate");
					// After this action curEvent must be set, because getComment for state 10
					// reads curEvent.y(). curSiteEvent, tested when leaving 11, must also reflect
					// the peeked event.
					d.algostate = Algo.doLoopPeekQueue(d.algostate);
         		break;
				case 13:

         		// A new HandleSiteEvent is built each time state 13 is entered forward and started
         		// from its first state. It stays in the child field until the parent leaves 13.
         		if (child == null)
         		{
         			child = new HandleSiteEvent();
         			child.toStart();
         		}
         		// Steps the child with the same level n and decrements step. The backward path
         		// does ++step, so a forward and a backward pass through the child leave step
         		// balanced.
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
				case 14:

         		if (child == null)
         		{
         			// Same lifecycle as state 13, but with HandleCircleEvent.
         			child = new HandleCircleEvent();
         			child.toStart();
         		}
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
				case 15:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doLoopIterFinished(d.algostate);
         		break;
				case 16:

         		startSection();
					storeField(d, "algostate");
					// Runs after the event's handler has finished. Its result is what state 9's
					// q.isEmpty() test sees next.
					d.algostate = Algo.doLoopEventRemoved(d.algostate);
         		break;
				case 17:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doEndLoopFinished(d.algostate);
         		break;
				case 18:

         		startSection();
					storeField(d, "algostate");
					// The post-loop actions in states 17, 18 and 19 each run once, in this order,
					// before the end state.
					d.algostate = Algo.doEndCalcBorder(d.algostate);
         		break;
				case 19:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doEndIntersectBorder(d.algostate);
         		break;
			}
		}
		
		/**
		 * This function describes what visualization do on backward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepBackward(int n)
		{
			// Use switch-case statement to perform "undo" for visualization logic
			switch (state)
			{
				// Undo runs before the state changes. Every state that had a forward action
				// restores its section here, putting back the algostate stored when that state was
				// entered. The second switch then moves the state.
				case 1:

         		restoreSection();
         		break;
				case 2:

         		restoreSection();
         		break;
				case 5:

         		restoreSection();
         		break;
				case 6:

         		restoreSection();
         		break;
				case 7:

         		restoreSection();
         		break;
				case 8:

         		restoreSection();
         		break;
				case 10:

         		restoreSection();
         		break;
				case 13:

         		// Reached with child == null when stepping back into 13 from merge 12. The child
         		// is rebuilt, moved to its end and then stepped backward, so its steps are
         		// replayed in reverse.
         		if (child == null)
         		{
         			child = new HandleSiteEvent();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		// Mirrors the --step of the forward path for the same state.
         		++step;
               break;
				case 14:

         		if (child == null)
         		{
         			child = new HandleCircleEvent();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		++step;
               break;
				case 15:

         		restoreSection();
         		break;
				case 16:

         		restoreSection();
         		break;
				case 17:

         		restoreSection();
         		break;
				case 18:

         		restoreSection();
         		break;
				case 19:

         		restoreSection();
         		break;
			}
			
			// Go to the previous state
			switch (state)
			{
				// Second switch: pick the previous state. Merge states pop the boolean pushed when
				// they were entered forward, so pops must match pushes one for one and in reverse
				// order.
				case 1:
					state = 0;
					break;
				case 2:
					state = 1;
					break;
				case 3:
					state = 2;
					break;
				case 4:
					// true was pushed on the way from 5 (one site), false from 6.
					if (stack.popBoolean())
					{
						state = 5;	// 4->5
					}
					else
					{
						state = 6;	// 4->6
					}
					break;
				case 5:
					state = 3;
					break;
				case 6:
					state = 3;
					break;
				case 7:
					state = 4;
					break;
				case 8:
					state = 7;
					break;
				case 9:
					// Loop head: true came from 16 (the end of an iteration), false from 8 (the
					// first entry).
					if (stack.popBoolean())
					{
						state = 16;	// 9->16
					}
					else
					{
						state = 8;	// 9->8
					}
					break;
				case 10:
					state = 9;
					break;
				case 11:
					state = 10;
					break;
				case 12:
					// true came from the site child (13), false from the circle child (14). The
					// child field is null at this point and is recreated by the undo switch on the
					// next backward call.
					if (stack.popBoolean())
					{
						state = 13; // 12->13
					}
					else
					{
						state = 14; // 12->14
					}
					break;
				case 13:
					// Leaves 13 only once the child has been stepped back to its start. The child
					// is dropped and the state returns to 11, whose forward decision will build a
					// new one.
					if (child.isAtStart())
					{
						child = null;
						state = 11;
					}
					break;
				case 14:
					if (child.isAtStart())
					{
						child = null;
						state = 11;
					}
					break;
				case 15:
					state = 12;
					break;
				case 16:
					state = 15;
					break;
				case 17:
					// Stepping back from 17 goes straight to the loop head without re-running the
					// loop test. Nothing is popped here because the move from 9 to 17 pushes
					// nothing.
					state = 9;
					break;
				case 18:
					state = 17;
					break;
				case 19:
					state = 18;
					break;
				case 20:
					state = 19;
					break;
			}
		}
		
		/**
		 * This function returns the comment for the current state
		 * @return String - the formatted comment
		 * @see BaseAutomata#getComment()
		 **/
		@Override
		public String getComment()
		{
			// Builds the message for the current state: a localized pattern looked up by a
			// "Machine.Step" key and filled by MessageFormat with state-specific arguments. States
			// with no case, such as the branch and merge states, keep the initial comment.
			String comment = "";
			Object[] args = null;
			switch (state)
			{
				case 0:
					comment = Voronoi.this.getComment("Main.START_STATE");
					args = null; 
 					break;
				case 1:
					comment = Voronoi.this.getComment("Main.InitEmpty");
					args = null; 
 					break;
				case 2:
					comment = Voronoi.this.getComment("Main.InitSweepLine");
					// Arguments are boxed objects so that MessageFormat can format them.
					args = new Object[]
					{
						new Double(d.algostate.maxY), 
					}; 
 					break;
				case 5:
					comment = Voronoi.this.getComment("Main.InitOneSite");
					args = null; 
 					break;
				case 6:
					comment = Voronoi.this.getComment("Main.InitManySites");
					args = new Object[]
					{
						new Integer(d.algostate.upperPointArray.length), 
					}; 
 					break;
				case 7:
					comment = Voronoi.this.getComment("Main.InitFillQueue");
					args = null; 
 					break;
				case 8:
					comment = Voronoi.this.getComment("Main.InitStartLoop");
					args = null; 
 					break;
				case 10:
					comment = Voronoi.this.getComment("Main.LoopPeekQueue");
					// Two arguments: the y of the event being processed, and the visualizer's
					// display name for its kind. The name is chosen by the same curSiteEvent test
					// that state 11 uses to pick the child.
					args = new Object[]
					{
						new Double(d.algostate.curEvent.y()), 
						(d.algostate.curSiteEvent != null ? d.visualizer.siteEventName : d.visualizer.circleEventName),
					}; 
 					break;
				case 13:
					// The child's getComment already returns formatted text, which is passed
					// through MessageFormat again with an empty argument array.
					comment = child.getComment();
					args = new Object[0];
					break;
				case 14:
					comment = child.getComment();
					args = new Object[0];
					break;
				case 15:
					comment = Voronoi.this.getComment("Main.LoopIterFinished");
					args = null; 
 					break;
				case 16:
					comment = Voronoi.this.getComment("Main.LoopEventRemoved");
					args = null; 
 					break;
				case 17:
					comment = Voronoi.this.getComment("Main.EndLoopFinished");
					args = null; 
 					break;
				case 18:
					comment = Voronoi.this.getComment("Main.EndCalcBorder");
					args = null; 
 					break;
				case 19:
					comment = Voronoi.this.getComment("Main.EndIntersectBorder");
					args = null; 
 					break;
				case 20:
					comment = Voronoi.this.getComment("Main.END_STATE");
					args = null; 
 					break;
			}
			return MessageFormat.format(comment, args);
		}
		
		/**
		 * Visualization for a state
		 * @see BaseAutomata#drawState()
		 **/
		@Override
		public void drawState()
		{
			// Every state with a forward action, plus 0 and 20, repaints through d.visualizer.
			// Child states 13 and 14 let the active child draw, and the branch and merge states
			// draw nothing.
			switch (state)
			{
				case 0:
					d.visualizer.paintState();
					break;
				case 1:
					d.visualizer.paintState();
					break;
				case 2:
					d.visualizer.paintState();
					break;
				case 5:
					d.visualizer.paintState();
					break;
				case 6:
					d.visualizer.paintState();
					break;
				case 7:
					d.visualizer.paintState();
					break;
				case 8:
					d.visualizer.paintState();
					break;
				case 10:
					d.visualizer.paintState();
					break;
				case 13:
					// Code to invoke child state machine
					child.drawState();
					break;
				case 14:
					// Code to invoke child state machine
					child.drawState();
					break;
				case 15:
					d.visualizer.paintState();
					break;
				case 16:
					d.visualizer.paintState();
					break;
				case 17:
					d.visualizer.paintState();
					break;
				case 18:
					d.visualizer.paintState();
					break;
				case 19:
					d.visualizer.paintState();
					break;
				case 20:
					d.visualizer.paintState();
					break;
			}
		}
	}
	
	/**
	 * State machine dealing with site events (1st child)
	 */
	private final class HandleSiteEvent extends BaseAutomataWithListener.BaseAutomata implements Automata
	{
		/**
		 * States run from 0 to 20. CheckArcTriple children run at 14 (left triple) and 19 (right
		 * triple), the two entries holding -10000 in the int array.
		 */
		private static final int START_STATE = 0;
		private static final int END_STATE = 20; 
		
		public HandleSiteEvent()
		{
			super
			(
				"HandleSiteEvent",
				START_STATE,
				END_STATE,
				new String[]
				{
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", // 0
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"State machine inspecting triples of arcs (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"State machine inspecting triples of arcs (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				},
				new int[]
				{
					Integer.MAX_VALUE,
					0,
					-1,
					-1,
					0,
					0,
					0,
					0,
					0,
					0,
					-1,
					-1,
					0,
					0,
					-10000,
					-1,
					-1,
					0,
					0,
					-10000,
					Integer.MAX_VALUE
				}
			);
		}
		
		/**
		 * This function describes what visualization do on forward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepForward(int n)
		{
			// Go to the next state
			switch (state)
			{
				// Forward flow: find the arc (1) and branch on arcAbove.event (2, merge 3). Then
				// add the new arc and update the diagram (7 to 9), and check the left triple (10
				// to 14, merge 11) and the right triple (15 to 19, merge 16).
				case 0:
					state = 1;
					break;
				case 1:
					state = 2;
					break;
				case 2:
					// arcAbove is whatever doSiteFindArc left in state 1. A null event goes
					// straight to 4; otherwise 5 and then 6 run before the merge.
					if (d.algostate.arcAbove.event == null)
					{
						state = 4;	// 2->4
					}
					else
					{
						state = 5;	// 2->5
					}
					break;
				case 3:
					state = 7;
					break;
				case 4:
					// true marks the no-event path for the backward step from 3. The event path
					// pushes false only at its last state, 6.
					stack.pushBoolean(true);
					state = 3;
					break;
				case 5:
					state = 6;
					break;
				case 6:
					stack.pushBoolean(false);
					state = 3;
					break;
				case 7:
					state = 8;
					break;
				case 8:
					state = 9;
					break;
				case 9:
					state = 10;
					break;
				case 10:
					// Walks three pred() links left from newArc. If the third is absent there is
					// no left triple to check and state 12 runs; otherwise 13 runs and then the
					// child at 14. The first two links are expected to exist, since pred() is
					// called on them directly.
					if (d.algostate.newArc.pred().pred().pred() == null)
					{
						state = 12; // 10->12
					}
					else
					{
						state = 13; // 10->13
					}
					break;
				case 11:
					state = 15;
					break;
				case 12:
					stack.pushBoolean(true);
					state = 11;
					break;
				case 13:
					state = 14;
					break;
				case 14:
					// As in Main: stays at 14 while the child runs and leaves for merge 11 on the
					// call after the child ends.
					if (child.isAtEnd())
					{
						child = null;
						stack.pushBoolean(false);
						state = 11;
					}
					break;
				case 15:
					// Mirror of the left test, using three succ() links to the right of newArc.
					if (d.algostate.newArc.succ().succ().succ() == null)
					{
						state = 17; // 15->17
					}
					else
					{
						state = 18; // 15->18
					}
					break;
				case 16:
					state = 20;
					break;
				case 17:
					stack.pushBoolean(true);
					state = 16;
					break;
				case 18:
					state = 19;
					break;
				case 19:
					if (child.isAtEnd())
					{
						child = null;
						stack.pushBoolean(false);
						state = 16;
					}
					break;
			}
			
			// Use switch-case statement to perform visualization logic
			switch (state)
			{
				// Action switch, same pattern as in Main. States 2, 3, 10, 11, 15, 16 and 20 are
				// decision, merge or end states with no action.
				case 1:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteFindArc(d.algostate);
         		break;
				case 4:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteNoCircleEvent(d.algostate);
         		break;
				case 5:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteHasCircleEvent(d.algostate);
         		break;
				case 6:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteCircleEventRemoved(d.algostate);
         		break;
				case 7:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteNewArcAppears(d.algostate);
         		break;
				case 8:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteNewArcAdded(d.algostate);
         		break;
				case 9:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteDiagramWork(d.algostate);
         		break;
				case 12:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteNoNewTripleLeft(d.algostate);
         		break;
				case 13:

         		startSection();
					storeField(d, "algostate");
					// The action just before the child. CheckArcTriple then reads firstArc and
					// thirdArc from the algostate this call returns.
					d.algostate = Algo.doSiteHasNewTripleLeft(d.algostate);
         		break;
				case 14:

         		if (child == null)
         		{
         			// One CheckArcTriple instance is made per pass through 14 and dropped when the
         			// machine leaves 14.
         			child = new CheckArcTriple();
         			child.toStart();
         		}
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
				case 17:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteNoNewTripleRight(d.algostate);
         		break;
				case 18:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doSiteHasNewTripleRight(d.algostate);
         		break;
				case 19:

         		if (child == null)
         		{
         			// A separate instance for the right triple, with the same lifecycle as the one
         			// at 14.
         			child = new CheckArcTriple();
         			child.toStart();
         		}
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
			}
		}
		
		/**
		 * This function describes what visualization do on backward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepBackward(int n)
		{
			// Use switch-case statement to perform "undo" for visualization logic
			switch (state)
			{
				// The undo switch mirrors the action switch state for state; states without an
				// action restore nothing.
				case 1:

         		restoreSection();
         		break;
				case 4:

         		restoreSection();
         		break;
				case 5:

         		restoreSection();
         		break;
				case 6:

         		restoreSection();
         		break;
				case 7:

         		restoreSection();
         		break;
				case 8:

         		restoreSection();
         		break;
				case 9:

         		restoreSection();
         		break;
				case 12:

         		restoreSection();
         		break;
				case 13:

         		restoreSection();
         		break;
				case 14:

         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		++step;
               break;
				case 17:

         		restoreSection();
         		break;
				case 18:

         		restoreSection();
         		break;
				case 19:

         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		++step;
               break;
			}
			
			// Go to the previous state
			switch (state)
			{
				case 1:
					state = 0;
					break;
				case 2:
					state = 1;
					break;
				case 3:
					// true came from 4 (arcAbove had no event), false from 6.
					if (stack.popBoolean())
					{
						state = 4;	// 3->4
					}
					else
					{
						state = 6;	// 3->6
					}
					break;
				case 4:
					state = 2;
					break;
				case 5:
					state = 2;
					break;
				case 6:
					state = 5;
					break;
				case 7:
					state = 3;
					break;
				case 8:
					state = 7;
					break;
				case 9:
					state = 8;
					break;
				case 10:
					state = 9;
					break;
				case 11:
					// true came from 12 (no left triple), false from child state 14.
					if (stack.popBoolean())
					{
						state = 12; // 11->12
					}
					else
					{
						state = 14; // 11->14
					}
					break;
				case 12:
					state = 10;
					break;
				case 13:
					state = 10;
					break;
				case 14:
					// Returns to 13, whose restoreSection undoes doSiteHasNewTripleLeft on the
					// next backward call.
					if (child.isAtStart())
					{
						child = null;
						state = 13;
					}
					break;
				case 15:
					state = 11;
					break;
				case 16:
					// true came from 17 (no right triple), false from child state 19.
					if (stack.popBoolean())
					{
						state = 17; // 16->17
					}
					else
					{
						state = 19; // 16->19
					}
					break;
				case 17:
					state = 15;
					break;
				case 18:
					state = 15;
					break;
				case 19:
					if (child.isAtStart())
					{
						child = null;
						state = 18;
					}
					break;
				case 20:
					// The end state returns to merge 16, which then pops the right-side flag.
					state = 16;
					break;
			}
		}
		
		/**
		 * This function returns the comment for the current state
		 * @return String - the formatted comment
		 * @see BaseAutomata#getComment()
		 **/
		@Override
		public String getComment()
		{
			// Same lookup scheme as Main, with keys prefixed "HandleSiteEvent.". None of these
			// messages take arguments; child states pass through the child's text.
			String comment = "";
			Object[] args = null;
			switch (state)
			{
				case 1:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteFindArc");
					args = null; 
 					break;
				case 4:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteNoCircleEvent");
					args = null; 
 					break;
				case 5:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteHasCircleEvent");
					args = null; 
 					break;
				case 6:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteCircleEventRemoved");
					args = null; 
 					break;
				case 7:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteNewArcAppears");
					args = null; 
 					break;
				case 8:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteNewArcAdded");
					args = null; 
 					break;
				case 9:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteDiagramWork");
					args = null; 
 					break;
				case 12:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteNoNewTripleLeft");
					args = null; 
 					break;
				case 13:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteHasNewTripleLeft");
					args = null; 
 					break;
				case 14:
					comment = child.getComment();
					args = new Object[0];
					break;
				case 17:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteNoNewTripleRight");
					args = null; 
 					break;
				case 18:
					comment = Voronoi.this.getComment("HandleSiteEvent.SiteHasNewTripleRight");
					args = null; 
 					break;
				case 19:
					comment = child.getComment();
					args = new Object[0];
					break;
			}
			return MessageFormat.format(comment, args);
		}
		
		/**
		 * Visualization for a state
		 * @see BaseAutomata#drawState()
		 **/
		@Override
		public void drawState()
		{
			// Repaints for every action state and delegates at 14 and 19. States 0, 20 and the
			// branch and merge states draw nothing here.
			switch (state)
			{
				case 1:
					d.visualizer.paintState();
					break;
				case 4:
					d.visualizer.paintState();
					break;
				case 5:
					d.visualizer.paintState();
					break;
				case 6:
					d.visualizer.paintState();
					break;
				case 7:
					d.visualizer.paintState();
					break;
				case 8:
					d.visualizer.paintState();
					break;
				case 9:
					d.visualizer.paintState();
					break;
				case 12:
					d.visualizer.paintState();
					break;
				case 13:
					d.visualizer.paintState();
					break;
				case 14:
					// Code to invoke child state machine
					child.drawState();
					break;
				case 17:
					d.visualizer.paintState();
					break;
				case 18:
					d.visualizer.paintState();
					break;
				case 19:
					// Code to invoke child state machine
					child.drawState();
					break;
			}
		}
	}
	
	/**
	 * State machine dealing with circle events (2nd child)
	 */
	private final class HandleCircleEvent extends BaseAutomataWithListener.BaseAutomata implements Automata
	{
		/**
		 * States run from 0 to 25. Children run at 19 and 24, the two -10000 entries in the int
		 * array.
		 */
		private static final int START_STATE = 0;
		private static final int END_STATE = 25; 
		
		public HandleCircleEvent()
		{
			super
			(
				"HandleCircleEvent",
				START_STATE,
				END_STATE,
				new String[]
				{
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", // 0
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"State machine inspecting triples of arcs (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"State machine inspecting triples of arcs (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				},
				new int[]
				{
					Integer.MAX_VALUE,
					0,
					-1,
					-1,
					0,
					0,
					0,
					-1,
					-1,
					0,
					0,
					0,
					0,
					0,
					0,
					-1,
					-1,
					0,
					0,
					-10000,
					-1,
					-1,
					0,
					0,
					-10000,
					Integer.MAX_VALUE
				}
			);
		}
		
		/**
		 * This function describes what visualization do on forward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepForward(int n)
		{
			// Go to the next state
			switch (state)
			{
				// Forward flow: prepare the deletion (1), then two branches in sequence on
				// predecessor.event (2, merge 3) and successor.event (7, merge 8). Next come three
				// fixed steps (12 to 14), then the left triple check (15 to 19, merge 16) and the
				// right one (20 to 24, merge 21).
				case 0:
					state = 1;
					break;
				case 1:
					state = 2;
					break;
				case 2:
					// A null event goes to 4 alone; otherwise 5 and 6 both run before merge 3,
					// which leads on to the second branch at 7.
					if (d.algostate.predecessor.event == null)
					{
						state = 4;	// 2->4
					}
					else
					{
						state = 5;	// 2->5
					}
					break;
				case 3:
					state = 7;
					break;
				case 4:
					stack.pushBoolean(true);
					state = 3;
					break;
				case 5:
					state = 6;
					break;
				case 6:
					stack.pushBoolean(false);
					state = 3;
					break;
				case 7:
					// Same shape on the right side: 9 pushes true and 11 pushes false on the way
					// to merge 8.
					if (d.algostate.successor.event == null)
					{
						state = 9; 	// 7->9
					}
					else
					{
						state = 10;	// 7->10
					}
					break;
				case 8:
					state = 12;
					break;
				case 9:
					stack.pushBoolean(true);
					state = 8;
					break;
				case 10:
					state = 11;
					break;
				case 11:
					stack.pushBoolean(false);
					state = 8;
					break;
				case 12:
					state = 13;
					break;
				case 13:
					state = 14;
					break;
				case 14:
					state = 15;
					break;
				case 15:
					// Only one pred() step here, unlike the three in HandleSiteEvent. predecessor
					// is read from the algostate left by doCircleTreeCompleted in state 14.
					if (d.algostate.predecessor.pred() == null)
					{
						state = 17; // 15->17
					}
					else
					{
						state = 18; // 15->18
					}
					break;
				case 16:
					state = 20;
					break;
				case 17:
					stack.pushBoolean(true);
					state = 16;
					break;
				case 18:
					state = 19;
					break;
				case 19:
					if (child.isAtEnd())
					{
						child = null;
						stack.pushBoolean(false);
						state = 16;
					}
					break;
				case 20:
					// Right-side counterpart, using successor.succ().
					if (d.algostate.successor.succ() == null)
					{
						state = 22; // 20->22
					}
					else
					{
						state = 23; // 20->23
					}
					break;
				case 21:
					state = 25;
					break;
				case 22:
					stack.pushBoolean(true);
					state = 21;
					break;
				case 23:
					state = 24;
					break;
				case 24:
					if (child.isAtEnd())
					{
						child = null;
						stack.pushBoolean(false);
						state = 21;
					}
					break;
			}
			
			// Use switch-case statement to perform visualization logic
			switch (state)
			{
				// Action switch. States 2, 3, 7, 8, 15, 16, 20, 21 and 25 have no action.
				case 1:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCirclePrepareDelete(d.algostate);
         		break;
				case 4:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleNoEventLeft(d.algostate);
         		break;
				case 5:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleHasEventLeft(d.algostate);
         		break;
				case 6:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleEventRemovedLeft(d.algostate);
         		break;
				case 9:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleNoEventRight(d.algostate);
         		break;
				case 10:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleHasEventRight(d.algostate);
         		break;
				case 11:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleEventRemovedRight(d.algostate);
         		break;
				case 12:

         		startSection();
					storeField(d, "algostate");
					// States 12, 13 and 14 run unconditionally, one action each, between the
					// event-removal branches and the triple checks.
					d.algostate = Algo.doCircleDiagramWork(d.algostate);
         		break;
				case 13:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleTreeWork(d.algostate);
         		break;
				case 14:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleTreeCompleted(d.algostate);
         		break;
				case 17:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleNoNewTripleLeft(d.algostate);
         		break;
				case 18:

         		startSection();
					storeField(d, "algostate");
					// Last action before the left child; CheckArcTriple reads firstArc and
					// thirdArc from the algostate this returns.
					d.algostate = Algo.doCircleHasNewTripleLeft(d.algostate);
         		break;
				case 19:

         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toStart();
         		}
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
				case 22:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleNoNewTripleRight(d.algostate);
         		break;
				case 23:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCircleHasNewTripleRight(d.algostate);
         		break;
				case 24:

         		// A new CheckArcTriple is made for the right triple, independent of the one used
         		// at 19.
         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toStart();
         		}
         		child.stepForward(n);   // Propagate to sub-state machine
         		--step;
            break;
			}
		}
		
		/**
		 * This function describes what visualization do on backward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepBackward(int n)
		{
			// Use switch-case statement to perform "undo" for visualization logic
			switch (state)
			{
				// The undo switch mirrors the action switch state for state.
				case 1:

         		restoreSection();
         		break;
				case 4:

         		restoreSection();
         		break;
				case 5:

         		restoreSection();
         		break;
				case 6:

         		restoreSection();
         		break;
				case 9:

         		restoreSection();
         		break;
				case 10:

         		restoreSection();
         		break;
				case 11:

         		restoreSection();
         		break;
				case 12:

         		restoreSection();
         		break;
				case 13:

         		restoreSection();
         		break;
				case 14:

         		restoreSection();
         		break;
				case 17:

         		restoreSection();
         		break;
				case 18:

         		restoreSection();
         		break;
				case 19:

         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		++step;
               break;
				case 22:

         		restoreSection();
         		break;
				case 23:

         		restoreSection();
         		break;
				case 24:

         		if (child == null)
         		{
         			child = new CheckArcTriple();
         			child.toEnd();
         		}
         		child.stepBackward(n);   // Propagate to sub-state machine
         		++step;
               break;
			}
			
			// Go to the previous state
			switch (state)
			{
				case 1:
					state = 0;
					break;
				case 2:
					state = 1;
					break;
				case 3:
					// true came from 4 (predecessor had no event), false from 6.
					if (stack.popBoolean())
					{
						state = 4;	// 3->4
					}
					else
					{
						state = 6;	// 3->6
					}
					break;
				case 4:
					state = 2;
					break;
				case 5:
					state = 2;
					break;
				case 6:
					state = 5;
					break;
				case 7:
					state = 3;
					break;
				case 8:
					// true came from 9, false from 11. Once this merge is passed, 7 steps back to
					// merge 3, which pops the left-side flag, so the right flag is always popped
					// before the left.
					if (stack.popBoolean())
					{
						state = 9;	// 8->9
					}
					else
					{
						state = 11;	// 8->11
					}
					break;
				case 9:
					state = 7;
					break;
				case 10:
					state = 7;
					break;
				case 11:
					state = 10;
					break;
				case 12:
					state = 8;
					break;
				case 13:
					state = 12;
					break;
				case 14:
					state = 13;
					break;
				case 15:
					state = 14;
					break;
				case 16:
					// true came from 17, false from child state 19.
					if (stack.popBoolean())
					{
						state = 17; // 16->17
					}
					else
					{
						state = 19; // 16->19
					}
					break;
				case 17:
					state = 15;
					break;
				case 18:
					state = 15;
					break;
				case 19:
					if (child.isAtStart())
					{
						child = null;
						state = 18;
					}
					break;
				case 20:
					state = 16;
					break;
				case 21:
					// true came from 22, false from child state 24. This flag was pushed last, so
					// it is popped first.
					if (stack.popBoolean())
					{
						state = 22; // 21->22
					}
					else
					{
						state = 24; // 21->24
					}
					break;
				case 22:
					state = 20;
					break;
				case 23:
					state = 20;
					break;
				case 24:
					if (child.isAtStart())
					{
						child = null;
						state = 23;
					}
					break;
				case 25:
					state = 21;
					break;
			}
		}
		
		/**
		 * This function returns the comment for the current state
		 * @return String - the formatted comment
		 * @see BaseAutomata#getComment()
		 **/
		@Override
		public String getComment()
		{
			// Keys are prefixed "HandleCircleEvent."; only the child states pass through the
			// child's already formatted text.
			String comment = "";
			Object[] args = null;
			switch (state)
			{
				case 1:
					comment = Voronoi.this.getComment("HandleCircleEvent.CirclePrepareDelete");
					args = null; 
 					break;
				case 4:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleNoEventLeft");
					args = null; 
 					break;
				case 5:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleHasEventLeft");
					args = null; 
 					break;
				case 6:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleEventRemovedLeft");
					args = null; 
 					break;
				case 9:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleNoEventRight");
					args = null; 
 					break;
				case 10:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleHasEventRight");
					args = null; 
 					break;
				case 11:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleEventRemovedRight");
					args = null; 
 					break;
				case 12:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleDiagramWork");
					args = null; 
 					break;
				case 13:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleTreeWork");
					args = null; 
 					break;
				case 14:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleTreeCompleted");
					args = null; 
 					break;
				case 17:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleNoNewTripleLeft");
					args = null; 
 					break;
				case 18:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleHasNewTripleLeft");
					args = null; 
 					break;
				case 19:
					comment = child.getComment();
					args = new Object[0];
					break;
				case 22:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleNoNewTripleRight");
					args = null; 
 					break;
				case 23:
					comment = Voronoi.this.getComment("HandleCircleEvent.CircleHasNewTripleRight");
					args = null; 
 					break;
				case 24:
					comment = child.getComment();
					args = new Object[0];
					break;
			}
			return MessageFormat.format(comment, args);
		}
		
		/**
		 * Visualization for a state
		 * @see BaseAutomata#drawState()
		 **/
		@Override
		public void drawState()
		{
			// Repaints for the action states and delegates at 19 and 24; all other states draw
			// nothing.
			switch (state)
			{
				case 1:
					d.visualizer.paintState();
					break;
				case 4:
					d.visualizer.paintState();
					break;
				case 5:
					d.visualizer.paintState();
					break;
				case 6:
					d.visualizer.paintState();
					break;
				case 9:
					d.visualizer.paintState();
					break;
				case 10:
					d.visualizer.paintState();
					break;
				case 11:
					d.visualizer.paintState();
					break;
				case 12:
					d.visualizer.paintState();
					break;
				case 13:
					d.visualizer.paintState();
					break;
				case 14:
					d.visualizer.paintState();
					break;
				case 17:
					d.visualizer.paintState();
					break;
				case 18:
					d.visualizer.paintState();
					break;
				case 19:
					// Code to invoke child state machine
					child.drawState();
					break;
				case 22:
					d.visualizer.paintState();
					break;
				case 23:
					d.visualizer.paintState();
					break;
				case 24:
					// Code to invoke child state machine
					child.drawState();
					break;
			}
		}
	}
	
	/**
	 * State machine inspecting triples of arcs (1st grandchild)
	 */
	private final class CheckArcTriple extends BaseAutomataWithListener.BaseAutomata implements Automata
	{
		/**
		 * States run from 0 to 6: a branch at 1, the converge path 3 then 4, the diverge path 5,
		 * and the merge at 2 before the end state 6.
		 */
		private static final int START_STATE = 0;
		private static final int END_STATE = 6; 
		
		public CheckArcTriple()
		{
			super
			(
				"CheckArcTriple",
				START_STATE,
				END_STATE,
				new String[]
				{
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", // 0
					"...",
					"... (\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd)",
					"...",
					"...",
					"...",
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				},
				new int[]
				{
					Integer.MAX_VALUE,
					-1,
					-1,
					0,
					0,
					0,
					Integer.MAX_VALUE
				}
			);
		}
		
		/**
		 * This function describes what visualization do on forward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepForward(int n)
		{
			// Go to the next state
			switch (state)
			{
				case 0:
					state = 1;
					break;
				case 1:
					// Compares the succ() of firstArc with the pred() of thirdArc, both taken from
					// d.algostate as it stands when the decision is made.
					if (Algo.breakpointsConverge(d.algostate.firstArc.succ(), d.algostate.thirdArc.pred()))
					{
						state = 3;	// 1->3
					}
					else
					{
						state = 5;	// 1->5
					}
					break;
				case 2:
					state = 6;
					break;
				case 3:
					state = 4;
					break;
				case 4:
					// true records that the converge path ran, so stepping back from 2 returns to
					// 4 and then through 3. The false pushed from 5 returns directly to 5.
					stack.pushBoolean(true);
					state = 2;
					break;
				case 5:
					stack.pushBoolean(false);
					state = 2;
					break;
			}
			
			// Use switch-case statement to perform visualization logic
			switch (state)
			{
				// Only states 3, 4 and 5 change d.algostate. getComment at 4 reads
				// newEvent.circleBottom, so doCheckCircleEventAdded must leave newEvent set.
				case 3:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCheckBreakpointsConverge(d.algostate);
         		break;
				case 4:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCheckCircleEventAdded(d.algostate);
         		break;
				case 5:

         		startSection();
					storeField(d, "algostate");
					d.algostate = Algo.doCheckBreakpointsDiverge(d.algostate);
         		break;
			}
		}
		
		/**
		 * This function describes what visualization do on backward step
		 * @param n - step level passed on to child state machines
		 */       
		@Override
		protected void doStepBackward(int n)
		{
			// Use switch-case statement to perform "undo" for visualization logic
			switch (state)
			{
				// Undo for the three action states; states 1, 2 and 6 only move.
				case 3:

         		restoreSection();
         		break;
				case 4:

         		restoreSection();
         		break;
				case 5:

         		restoreSection();
         		break;
			}
			
			// Go to the previous state
			switch (state)
			{
				case 1:
					state = 0;
					break;
				case 2:
					if (stack.popBoolean())
					{
						state = 4;	// 2->4
					}
					else
					{
						state = 5;	// 2->5
					}
					break;
				case 3:
					state = 1;
					break;
				case 4:
					state = 3;
					break;
				// Both 3 and 5 step back to decision state 1, which has no action to undo.
				case 5:
					state = 1;
					break;
				case 6:
					state = 2;
					break;
			}
		}
		
		/**
		 * This function returns the comment for the current state
		 * @return String - the formatted comment
		 * @see BaseAutomata#getComment()
		 **/
		@Override
		public String getComment()
		{
			String comment = "";
			Object[] args = null;
			switch (state)
			{
				case 3:
					comment = Voronoi.this.getComment("CheckArcTriple.CheckBreakpointsConverge");
					args = null; 
 					break;
				case 4:
					comment = Voronoi.this.getComment("CheckArcTriple.CheckCircleEventAdded");
					// The only argument is the circle's bottom point, formatted with toStringXY.
					args = new Object[]
					{
						d.algostate.newEvent.circleBottom.toStringXY(), 
					}; 
 					break;
				case 5:
					comment = Voronoi.this.getComment("CheckArcTriple.CheckBreakpointsDiverge");
					args = null; 
 					break;
			}
			return MessageFormat.format(comment, args);
		}
		
		/**
		 * Visualization for a state
		 * @see BaseAutomata#drawState()
		 **/
		@Override
		public void drawState()
		{
			// Paints only in the three action states; 0, 1, 2 and 6 draw nothing.
			switch (state)
			{
				case 3:
					d.visualizer.paintState();
					break;
				case 4:
					d.visualizer.paintState();
					break;
				case 5:
					d.visualizer.paintState();
					break;
			}
		}
	}
}
