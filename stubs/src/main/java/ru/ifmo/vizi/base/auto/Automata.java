/*
 * Stand-in for the visualizer framework's automaton interface, which can't be had: only the
 * members that the visualizers call.
 */
package ru.ifmo.vizi.base.auto;

/**
 * A step-by-step state machine that can be walked both ways.
 */
public interface Automata {
    void toStart();

    void toEnd();

    void stepForward(int level);

    void stepBackward(int level);

    boolean isAtStart();

    boolean isAtEnd();

    String getComment();

    void drawState();
}
