/*
 * Stand-in for the visualizer framework's reversible automaton base, which can't be had: only the
 * members that the visualizers call.
 */
package ru.ifmo.vizi.base.auto;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Owns the main automaton, the comment texts and the undo log. Each forward action opens a section
 * and records the values it is about to change; stepping back restores the latest section.
 */
public abstract class BaseAutoReverseAutomata extends BaseAutomataWithListener {
    private final ResourceBundle comments;
    private final ArrayDeque<ArrayDeque<Runnable>> sections = new ArrayDeque<>();
    private Automata main;

    protected BaseAutoReverseAutomata(String commentsBundle, Locale locale) {
        comments = ResourceBundle.getBundle(commentsBundle, locale);
    }

    protected void init(Automata main, Object data) {
        this.main = main;
        main.toStart();
    }

    public String getComment(String key) {
        return comments.getString(key);
    }

    protected void startSection() {
        sections.push(new ArrayDeque<>());
    }

    /** Records the current value of o's public field. */
    protected void storeField(Object o, String name) {
        try {
            final Field field = o.getClass().getField(name);
            final Object value = field.get(o);
            record(() -> {
                try {
                    field.set(o, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    protected void storeArray(int[] a, int i) {
        final int value = a[i];
        record(() -> a[i] = value);
    }

    protected void storeArray(boolean[] a, int i) {
        final boolean value = a[i];
        record(() -> a[i] = value);
    }

    private void record(Runnable undo) {
        sections.peek().push(undo);
    }

    /** Puts the latest section's values back, last recorded first. */
    protected void restoreSection() {
        for (Runnable undo : sections.pop()) {
            undo.run();
        }
    }

    public void stepForward(int level) {
        main.stepForward(level);
    }

    public void stepBackward(int level) {
        main.stepBackward(level);
    }

    public void toStart() {
        while (!main.isAtStart()) {
            main.stepBackward(Integer.MAX_VALUE);
        }
    }

    public void toEnd() {
        while (!main.isAtEnd()) {
            main.stepForward(Integer.MAX_VALUE);
        }
    }

    public boolean isAtStart() {
        return main.isAtStart();
    }

    public boolean isAtEnd() {
        return main.isAtEnd();
    }

    public String getComment() {
        return main.getComment();
    }

    public void drawState() {
        main.drawState();
    }
}
