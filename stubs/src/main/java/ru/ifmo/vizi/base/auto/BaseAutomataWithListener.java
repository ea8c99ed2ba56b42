/*
 * Stand-in for the visualizer framework's automaton base, which can't be had: only the members
 * that the visualizers call.
 */
package ru.ifmo.vizi.base.auto;

import java.util.ArrayDeque;

/**
 * Holds what all automata of one object share: a child automaton is dropped on leaving its state
 * and rebuilt at its end on the way back, so the step count and the boolean stack live here.
 */
public abstract class BaseAutomataWithListener {
    /** Elementary steps made so far. */
    protected int step;

    /** Branch flags pushed going forward and popped going back, by every automaton of the object. */
    protected final BooleanStack stack = new BooleanStack();

    public static final class BooleanStack {
        private final ArrayDeque<Boolean> values = new ArrayDeque<>();

        public void pushBoolean(boolean value) {
            values.push(value);
        }

        public boolean popBoolean() {
            return values.pop();
        }
    }

    public abstract class BaseAutomata implements Automata {
        /** Step level of a state that hands the step to its child. */
        private static final int CHILD_LEVEL = -10000;

        private final int startState, endState;
        private final int[] stepLevels;

        protected int state;
        protected Automata child;

        protected BaseAutomata(String name, int startState, int endState, String[] stateNames, int[] stepLevels) {
            this.startState = startState;
            this.endState = endState;
            this.stepLevels = stepLevels;
            state = startState;
        }

        protected abstract void doStepForward(int level);

        protected abstract void doStepBackward(int level);

        public void toStart() {
            state = startState;
        }

        public void toEnd() {
            state = endState;
        }

        public boolean isAtStart() {
            return state == startState;
        }

        public boolean isAtEnd() {
            return state == endState;
        }

        /** Steps until the end or a state that shows at this level. */
        public void stepForward(int level) {
            while (!isAtEnd()) {
                doStepForward(level);
                step++;
                if (shows(level)) {
                    break;
                }
            }
        }

        /** Steps until the start or a state that shows at this level. */
        public void stepBackward(int level) {
            while (!isAtStart()) {
                doStepBackward(level);
                step--;
                if (shows(level)) {
                    break;
                }
            }
        }

        private boolean shows(int level) {
            if (stepLevels[state] == CHILD_LEVEL) {
                return child != null && !child.isAtStart() && !child.isAtEnd();
            }
            return stepLevels[state] >= level;
        }
    }
}
