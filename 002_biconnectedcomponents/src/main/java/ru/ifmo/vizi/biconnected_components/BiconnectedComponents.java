/*
 * Steps, forward and backward, through a depth-first search over an undirected graph held as a
 * boolean adjacency matrix, splitting it into biconnected components, marking bridges and finding
 * articulation points, so each step can be drawn and commented. A Main automaton walks the
 * vertices and starts a DFS automaton at each one not yet numbered. A DFS handles one vertex and
 * runs a fresh child DFS for each unvisited neighbour, so recursion is a chain of child automata
 * that all share one Data object. The frames live in Data as an explicit vertex stack, and edges
 * wait on a second edge stack until a component or bridge closes at them. A forward step first
 * picks the next state and then runs that state's action inside a section that records changed
 * fields; a backward step restores the current state's section and then moves to the previous
 * state, using booleans pushed on the automaton stack to tell which branch led into a merge point.
 */
package ru.ifmo.vizi.biconnected_components;

import java.text.MessageFormat;
import java.util.Locale;

import ru.ifmo.vizi.base.auto.Automata;
import ru.ifmo.vizi.base.auto.BaseAutoReverseAutomata;
import ru.ifmo.vizi.base.auto.BaseAutomataWithListener;

/**
 * Owns the shared Data and hands the Main automaton, together with that Data, to the base class
 * through init.
 */
public final class BiconnectedComponents extends BaseAutoReverseAutomata {

    /**
     * The single Data instance read and written by Main and by every DFS child, so a child's
     * changes to the stacks are exactly what its parent sees when the child finishes.
     */
    public final Data d = new Data();

    /**
     * The visualizer and graph arrays in d start as null, so they have to be filled in before the
     * first step; Main and DFS dereference them.
     */
    public BiconnectedComponents(Locale locale) {
        super("ru.ifmo.vizi.biconnected_components.Comments", locale);

        init(new Main(), d);
    }

    /**
     * Mutable state shared by all automata; the arrays are sized by the caller, and vertex indices
     * run from 0 to gr.length - 1.
     */
    public final class Data {
	public BiconnectedComponentsVisualizer visualizer = null;
	/**
	 * gr[v][u] tells whether an edge joins v and u; gr.length is the vertex count used by every
	 * loop.
	 */
	public boolean[][] gr = null;
	/**
	 * Edge labels, written in both directions: -1 for a bridge, otherwise the number of the
	 * biconnected component that holds the edge.
	 */
	public int[][] c = null;
	/**
	 * tree[v][u] is set when u is first reached from v, marking DFS tree edges.
	 */
	public boolean[][] tree = null;
	/**
	 * Number of components found so far; it is also the label given to the newest one.
	 */
	public int blocksCount = 0;
	/**
	 * Articulation-point flags, set in DFS state 16; no forward step clears them.
	 */
	public boolean[] ap = null;
	/**
	 * DFS entry number of each vertex, counting from 1; 0 means not yet visited, which is what
	 * Main and DFS test.
	 */
	public int[] wgn = null;
	/**
	 * Low value: the smallest entry number reachable from the vertex's subtree through one back
	 * edge, kept as a minimum over children's low values and back-edge targets.
	 */
	public int[] l = null;
	/**
	 * Vertex stack standing in for recursion: st[sp] is the vertex being scanned, st[sp-1] its
	 * parent, and st[sp+1] keeps the last child after that child's DFS has popped itself.
	 */
	public int[] st = null;
	/**
	 * Parallel edge stack: entry k is the edge (st1[k], st2[k]); sp2 is its size, so the top is at
	 * sp2 - 1.
	 */
	public int[] st1 = null;
	public int[] st2 = null;
	public int sp = 0;
	public int sp2 = 0;
	/**
	 * Working variables of the frame on top: v is the vertex, u the neighbour being examined, p
	 * the parent; each child DFS overwrites them, so the parent reloads them from st in state 9.
	 */
	public int u = 0;
	public int v = 0;
	public int p = 0;
	/**
	 * Last entry number handed out; it is incremented before each use, so numbering starts at 1.
	 */
	public int num = 0;
	/**
	 * Outer loop index over vertices in Main, kept apart from u, which every DFS reuses.
	 */
	public int Main_u = 0;
	
        public String toString() {
            return "";
        }
    }

// Реализация автоматов:

// Основной автомат
    private final class Main extends BaseAutomataWithListener.BaseAutomata implements Automata {
        private static final int START_STATE = 0;
        private static final int END_STATE = 9;

        /**
         * Gives the base class a description for each of the ten states, in state order, and one
         * int per state.
         */
        public Main() {
            super("Main", START_STATE, END_STATE, new String[] {
		"Начальное состояние",
		"Инициализация переменных",
		"Просматриваем все вершины",
		"Была ли вершина обработана?",
		"Была ли вершина обработана? (окончание)",
		"Инициализация переменных для вызова процедуры",
		"Поиск компонент двусвязности и мостов (автомат)",
		"Выводим комментарий",
		"Инкремент u",
		"Конечное состояние"
	    }, new int[] {
		Integer.MAX_VALUE,
		-1,
		-1,
		-1,
		-1,
		0,
		-10000,
		0,
		-1,
		Integer.MAX_VALUE
	    } );
        }

 /**
  * Part 1 picks the next state from the current one; Part 2 then runs the action of the state just
  * entered. Since START_STATE is 0, each case label n - START_STATE is simply state n.
  */
 protected void doStepForward(int STEP_ID) {

// Часть 1:
 switch (state){
 case  0 - START_STATE: state = 1 - START_STATE; break;
 case  1 - START_STATE: {
  // The false records that state 2 was entered from state 1, so stepping back from 2 returns to 1
  // rather than to 8.
  stack.pushBoolean(false);
  state = 2 - START_STATE;} break;
 case  2 - START_STATE: if (d.Main_u<d.gr.length) //Main_u<gr.length
  {state = 3 - START_STATE;} else {state = 9 - START_STATE;} break;
 // An entry number of 0 means no earlier search reached the vertex, so a new DFS tree starts from
 // it; otherwise state 4 is reached with false pushed.
 case  3 - START_STATE: if (d.wgn[d.Main_u]==0) //wgn[Main_u]==0
  {state = 5 - START_STATE;} else {
  stack.pushBoolean(false);
  state = 4 - START_STATE;} break;
 case  4 - START_STATE: state = 8 - START_STATE; break;
 case  5 - START_STATE: state = 6 - START_STATE; break;
 // Main stays in state 6 while the child DFS still has steps; it moves on only once the child
 // reports its end.
 case  6 - START_STATE: if (child.isAtEnd()) {child = null;state = 7 - START_STATE;} 
 break;
 // This true tells the backward step from state 4 that the search branch through 7 was taken,
 // while the false from state 3 means the vertex was skipped.
 case  7 - START_STATE: {
  stack.pushBoolean(true);
  state = 4 - START_STATE;} break;
 case  8 - START_STATE: {
  stack.pushBoolean(true);
  state = 2 - START_STATE;} break;
 }

// Часть 2:
 switch (state){
 case  1 - START_STATE: startSection();
 storeField(d, "blocksCount"); d.blocksCount = 0; //blocksCount = 0
 storeField(d, "sp2"); d.sp2 = 0; //sp2 = 0
 storeField(d, "num"); d.num = 0; //num = 0
  // Of the arrays only wgn is reset here; the zero entry numbers are what let state 3 start a
  // search at each vertex.
  for (int j=0; j < d.gr.length; j++) {
   storeArray(d.wgn, j); d.wgn[j] = 0; //wgn[j] = 0
  }
 storeField(d, "Main_u"); d.Main_u = 0; //Main_u = 0
 break;
 case  5 - START_STATE: startSection();
 // Sets up the root frame; st[0] = -1 is a parent that matches no vertex, so the root's DFS never
 // skips a neighbour as its parent. Example: with Main_u = 2 and num previously 0, sp = 1, st
 // starts [-1, 2] and wgn[2] = l[2] = 1.
 storeField(d, "sp"); d.sp = 1; //sp = 1
  storeArray(d.st, 0); d.st[0] = -1; //st[0] = -1
  storeArray(d.st, 1); d.st[1] = d.Main_u; //st[1] = Main_u
 storeField(d, "num"); d.num = d.num+1; //num = num+1
  storeArray(d.wgn, d.Main_u); d.wgn[d.Main_u] = d.num; //wgn[Main_u] = num
  storeArray(d.l, d.Main_u); d.l[d.Main_u] = d.wgn[d.Main_u]; //l[Main_u] = wgn[Main_u]
 break;
 // The child is created on the first step of state 6 and each later step is forwarded to it; the
 // step-- here is matched by step++ in the backward case.
 case  6 - START_STATE: {if (child==null) {child = new DFS(); child.toStart(); } child.stepForward(STEP_ID); 
 step--;
 } break;
 case  7 - START_STATE: startSection();
 break;
 case  8 - START_STATE: startSection();
 storeField(d, "Main_u"); d.Main_u = d.Main_u+1; //Main_u = Main_u+1
 break;
 }
    }

    /**
     * Part 1 restores what the current state's section stored, then Part 2 sets the state that
     * preceded it.
     */
    protected void doStepBackward(int STEP_ID) {

// Часть 1:
 switch (state){
 case  1 - START_STATE: restoreSection();
 break;
 case  5 - START_STATE: restoreSection();
 break;
 // Stepping back into state 6 rebuilds the child at its end and walks it backward until it is at
 // its start, then Main returns to state 5.
 case  6 - START_STATE: {if (child==null) {child = new DFS(); child.toEnd(); } child.stepBackward(STEP_ID); 
 step++;
 } break;
 case  7 - START_STATE: restoreSection();
 break;
 case  8 - START_STATE: restoreSection();
 break;
 }

// Часть 2:
 switch (state){
 case  1 - START_STATE: state = 0 - START_STATE; break;
 // Pops the flag pushed on the way into state 2: true means the previous state was 8, false means
 // 1.
 case  2 - START_STATE: if (stack.popBoolean()) {state = 8 - START_STATE;} else {state = 1 - START_STATE;} break;
 case  3 - START_STATE: state = 2 - START_STATE; break;
 case  4 - START_STATE: if (stack.popBoolean()) {state = 7 - START_STATE;} else {state = 3 - START_STATE;} break;
 case  5 - START_STATE: state = 3 - START_STATE; break;
 case  6 - START_STATE: if (child.isAtStart()) {child = null;state = 5 - START_STATE;} break;
 case  7 - START_STATE: state = 6 - START_STATE; break;
 case  8 - START_STATE: state = 4 - START_STATE; break;
 case  9 - START_STATE: state = 2 - START_STATE; break;
 }
    }

    /**
     * Looks up the text for the states that have one and fills in 1-based vertex numbers; other
     * states yield an empty comment.
     */
    public String getComment() {
        String result = "";
        Object[] args = null;

        switch (state) {
 case  0 - START_STATE: {
  result = BiconnectedComponents.this.getComment("Main.START_STATE");
  args = new Object[] {
  };
 } break;
 case  5 - START_STATE: {
  result = BiconnectedComponents.this.getComment("Main.step1");
  args = new Object[] {
   new Integer(d.Main_u+1)
  };
 } break;
 case  6 - START_STATE: {
 result = child.getComment(); args = new Object[] {
 };
 } break;
 case  7 - START_STATE: {
  result = BiconnectedComponents.this.getComment("Main.step2");
  args = new Object[] {
   new Integer(d.Main_u+1)
  };
 } break;
 case  9 - START_STATE: {
  result = BiconnectedComponents.this.getComment("Main.END_STATE");
  args = new Object[] {
  };
 } break;
        }

        return MessageFormat.format(result, args);
    }

    /**
     * States 0 and 9 pass -1 for the vertex, states 5 and 7 pass the current outer vertex, and
     * state 6 lets the running child draw.
     */
    public void drawState() {
        switch (state) {
 case  0 - START_STATE: 
 d.visualizer.update(-1,-1,-2);break;
 case  5 - START_STATE: 
 d.visualizer.update(d.Main_u,-1,-2);break;
 case  6 - START_STATE: 
 child.drawState(); break;
 case  7 - START_STATE: 
 d.visualizer.update(d.Main_u,-1,-2);break;
 case  9 - START_STATE: 
 d.visualizer.update(-1,-1,-1);break;
        }
    }

}

   private final class fact extends BaseAutomataWithListener.BaseAutomata implements Automata {
        private static final int START_STATE = 0;
        private static final int END_STATE = 6;

        public fact() {
            super("fact", START_STATE, END_STATE, new String[] {
		"Начальное состояние",
		"if",
		"if (окончание)",
		"step",
		"fact (автомат)",
		"step2",
		"Конечное состояние"
	    }, new int[] {
		Integer.MAX_VALUE,
		-1,
		-1,
		-1,
		-10000,
		-1,
		Integer.MAX_VALUE
	    } );
        }

        /**
         * Each level with sp above 0 decrements the shared sp and runs a child fact; at sp = 0 it
         * goes straight to its end. With sp = 2 it decrements twice through two nested children,
         * and the third level ends at once.
         */
        protected void doStepForward(int STEP_ID) {
            switch (state) {
  case  0 - START_STATE: {
   state = 1 - START_STATE; } break;
 case  1 - START_STATE: 
   if (0<d.sp) {
   state = 3 - START_STATE; } else {
   stack.pushBoolean(false);
   state = 2 - START_STATE; }
 break;
 case  2 - START_STATE: {
   state = 6 - START_STATE; } break;
 case  3 - START_STATE: {
   state = 4 - START_STATE; } break;
 case  4 - START_STATE: {
   if (child.isAtEnd()) {
   child = null;
   state = 5 - START_STATE; }
  } break;
 case  5 - START_STATE: {
   stack.pushBoolean(true);
   state = 2 - START_STATE; } break;
            }
            // Часть 2:
            switch (state) {
 case  3 - START_STATE: startSection();
 storeField(d, "sp"); d.sp = d.sp-1; //sp = sp-1
 System.out.println(d.sp); break;
 case  4 - START_STATE: {
   if (child==null) {
   child = new fact(); 
    child.toStart(); } 
   child.stepForward(STEP_ID);
 step--;
  } break;
 case  5 - START_STATE: startSection();
 System.out.println(d.sp); break;
        }}

        protected void doStepBackward(int STEP_ID) {
            switch (state) {
 case  3 - START_STATE: restoreSection();
 break;
 case  4 - START_STATE: {
   if (child==null) {
   child = new fact(); 
    child.toEnd(); } 
   child.stepBackward(STEP_ID);
 step++; } break;
 case  5 - START_STATE: restoreSection();
 break;
            }
            // Часть 2:
            switch (state) {
 case  1 - START_STATE: {
   state = 0 - START_STATE; } break;
 case  2 - START_STATE: {
   if (stack.popBoolean()) {
   state = 5 - START_STATE; } else {
   state = 1 - START_STATE; }
  } break;
 case  3 - START_STATE: {
   state = 1 - START_STATE; } break;
 case  4 - START_STATE: {
   if (child.isAtStart()) {
   child = null;
   state = 3 - START_STATE; }
  } break;
 case  5 - START_STATE: {
   state = 4 - START_STATE; } break;
 case  6 - START_STATE: {
   state = 2 - START_STATE; } break;
            }
        }


        public String getComment() {
            String result = "";
            Object[] args = null;

             switch (state) {
 case  4 - START_STATE: {
 result = child.getComment(); args = new Object[] {
 };
 } break;
            }

            return MessageFormat.format(result, args);
        }

        public void drawState() {
            switch (state) {
 case  4 - START_STATE: 
 child.drawState(); break;
            }
        }

    }
   /**
    * Processes the vertex on top of st: scans neighbours u in index order, descends into unvisited
    * ones through a child DFS, and on return decides whether the tree edge closes a bridge or a
    * component.
    */
   private final class DFS extends BaseAutomataWithListener.BaseAutomata implements Automata {
        private static final int START_STATE = 0;
        private static final int END_STATE = 28;

        public DFS() {
            super("DFS", START_STATE, END_STATE, new String[] {
		"Начальное состояние",
		"Инициализация переменных",
		"Просматриваем все вершины",
		"Существует ли ребро?",
		"Существует ли ребро? (окончание)",
		"Была ли посещена вершина?",
		"Была ли посещена вершина? (окончание)",
		"Инициализация переменных для вызова процедуры",
		"Поиск компонент двусвязности и мостов (автомат)",
		"Возврат из рекурсии",
		"Найдено что-то?",
		"Найдено что-то? (окончание)",
		"Найден мост или компонента двусвязности?",
		"Найден мост или компонента двусвязности? (окончание)",
		"Отмечаем новый мост",
		"Отмечаем новую компоненту двусвязности",
		"Проверяем является ли текущая вершина точкой сочленения",
		"Является ли вершина точкой сочленения?",
		"Является ли вершина точкой сочленения? (окончание)",
		"Показываем точку сочленения",
		"Ведет ли ребро в предка?",
		"Ведет ли ребро в предка? (окончание)",
		"Вершина была посещена раньше чем текущая?",
		"Вершина была посещена раньше чем текущая? (окончание)",
		"Вершина была посещена раньше",
		"Вершина была посещена позже",
		"Инкремент u",
		"Выходим из рекурсии",
		"Конечное состояние"
	    }, new int[] {
		Integer.MAX_VALUE,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		0,
		-10000,
		0,
		-1,
		-1,
		-1,
		-1,
		0,
		0,
		-1,
		-1,
		-1,
		0,
		-1,
		-1,
		-1,
		-1,
		0,
		0,
		-1,
		-1,
		Integer.MAX_VALUE
	    } );
        }

        protected void doStepForward(int STEP_ID) {
            switch (state) {
  case  0 - START_STATE: {
   state = 1 - START_STATE; } break;
 case  1 - START_STATE: {
   // The false makes the backward step from state 2 return to state 1; state 26 pushes true for
   // every later pass.
   stack.pushBoolean(false);
   state = 2 - START_STATE; } break;
 case  2 - START_STATE: 
   if (d.u<d.gr.length) {
   state = 3 - START_STATE; } else {
   state = 27 - START_STATE; }
 break;
 case  3 - START_STATE: 
   // With no edge, the false on the stack tells state 4's backward step that it came from state 3.
   if (d.gr[d.v][d.u]) {
   state = 5 - START_STATE; } else {
   stack.pushBoolean(false);
   state = 4 - START_STATE; }
 break;
 case  4 - START_STATE: {
   state = 26 - START_STATE; } break;
 case  5 - START_STATE: 
   if (d.wgn[d.u]==0) {
   state = 7 - START_STATE; } else {
   state = 20 - START_STATE; }
 break;
 case  6 - START_STATE: {
   stack.pushBoolean(true);
   state = 4 - START_STATE; } break;
 case  7 - START_STATE: {
   state = 8 - START_STATE; } break;
 case  8 - START_STATE: {
   if (child.isAtEnd()) {
   child = null;
   state = 9 - START_STATE; }
  } break;
 case  9 - START_STATE: {
   state = 10 - START_STATE; } break;
 case  10 - START_STATE: 
   // The subtree under u cannot reach above v, so a bridge or a component ends at the tree edge
   // (v, u). Example: on the triangle 0-1-2 searched from 0, back at v = 0 with u = 1, wgn[0] = 1
   // and l[1] = 1, so the test holds; at v = 1, u = 2, wgn[1] = 2 > l[2] = 1, so nothing closes
   // there.
   if (d.wgn[d.v]<=d.l[d.u]) {
   state = 12 - START_STATE; } else {
   stack.pushBoolean(false);
   state = 11 - START_STATE; }
 break;
 case  11 - START_STATE: {
   stack.pushBoolean(true);
   state = 6 - START_STATE; } break;
 case  12 - START_STATE: 
   // If (v, u) is still the top edge, u's subtree left no edge on the stack, so the edge is a
   // bridge on its own. In a path 0-1 searched from 0, (0,1) is the only entry at v = 0, u = 1; in
   // the triangle the top is (2,0), so a component is formed instead.
   if ((d.st1[d.sp2-1]==d.v) && (d.st2[d.sp2-1]==d.u)) {
   state = 14 - START_STATE; } else {
   state = 15 - START_STATE; }
 break;
 case  13 - START_STATE: {
   state = 16 - START_STATE; } break;
 case  14 - START_STATE: {
   stack.pushBoolean(true);
   state = 13 - START_STATE; } break;
 case  15 - START_STATE: {
   stack.pushBoolean(false);
   state = 13 - START_STATE; } break;
 case  16 - START_STATE: {
   state = 17 - START_STATE; } break;
 case  17 - START_STATE: 
   if (d.ap[d.v]) {
   state = 19 - START_STATE; } else {
   stack.pushBoolean(false);
   state = 18 - START_STATE; }
 break;
 case  18 - START_STATE: {
   stack.pushBoolean(true);
   state = 11 - START_STATE; } break;
 case  19 - START_STATE: {
   stack.pushBoolean(true);
   state = 18 - START_STATE; } break;
 case  20 - START_STATE: 
   // The edge back to the parent is the tree edge itself, so it is neither pushed again nor used
   // for the low value; at a root p is -1 and matches nothing.
   if (d.u!=d.p) {
   state = 22 - START_STATE; } else {
   stack.pushBoolean(false);
   state = 21 - START_STATE; }
 break;
 case  21 - START_STATE: {
   stack.pushBoolean(false);
   state = 6 - START_STATE; } break;
 case  22 - START_STATE: 
   // A smaller entry number means u is an ancestor, so this is a back edge; a larger one means u
   // is a finished descendant and the edge was already pushed, as a tree edge or as a back edge
   // from u's side, so state 25 only comments on it.
   if (d.wgn[d.u]<d.wgn[d.v]) {
   state = 24 - START_STATE; } else {
   state = 25 - START_STATE; }
 break;
 case  23 - START_STATE: {
   stack.pushBoolean(true);
   state = 21 - START_STATE; } break;
 case  24 - START_STATE: {
   stack.pushBoolean(true);
   state = 23 - START_STATE; } break;
 case  25 - START_STATE: {
   stack.pushBoolean(false);
   state = 23 - START_STATE; } break;
 case  26 - START_STATE: {
   stack.pushBoolean(true);
   state = 2 - START_STATE; } break;
 case  27 - START_STATE: {
   state = 28 - START_STATE; } break;
            }
            // Часть 2:
            switch (state) {
 // Loads the frame: the vertex and its parent come from the top two entries of st, and the
 // neighbour scan restarts at 0.
 case  1 - START_STATE: startSection();
 storeField(d, "v"); d.v = d.st[d.sp]; //v = st[sp]
 storeField(d, "p"); d.p = d.st[d.sp-1]; //p = st[sp-1]
 storeField(d, "u"); d.u = 0; //u = 0
 break;
 case  7 - START_STATE: startSection();
  // Records the tree edge on the edge stack before descending, which is the entry state 15 later
  // searches for, then pushes u as the next frame, numbers it, starts its low at its own number
  // and marks the tree edge.
  storeArray(d.st1, d.sp2); d.st1[d.sp2] = d.v; //st1[sp2] = v
  storeArray(d.st2, d.sp2); d.st2[d.sp2] = d.u; //st2[sp2] = u
 storeField(d, "sp2"); d.sp2 = d.sp2+1; //sp2 = sp2+1
 storeField(d, "sp"); d.sp = d.sp+1; //sp = sp+1
  storeArray(d.st, d.sp); d.st[d.sp] = d.u; //st[sp] = u
 storeField(d, "num"); d.num = d.num+1; //num = num+1
  storeArray(d.wgn, d.u); d.wgn[d.u] = d.num; //wgn[u] = num
  storeArray(d.l, d.u); d.l[d.u] = d.wgn[d.u]; //l[u] = wgn[u]
  storeArray(d.tree[d.v], d.u); d.tree[d.v][d.u] = true; //tree[v][u] = true
 break;
 // The child DFS reads its vertex from st[sp], which is u; it ends after its state 27 has lowered
 // sp back to this frame.
 case  8 - START_STATE: {
   if (child==null) {
   child = new DFS(); 
    child.toStart(); } 
   child.stepForward(STEP_ID);
 step--;
  } break;
 case  9 - START_STATE: startSection();
 // The child overwrote v, p and u, so they are rebuilt from st: sp is back at this frame and
 // st[sp+1] still holds the child just finished. The child's low then lowers v's low; in the
 // triangle, l[1] becomes min(2, 1) = 1.
 storeField(d, "v"); d.v = d.st[d.sp]; //v = st[sp]
 storeField(d, "p"); d.p = d.st[d.sp-1]; //p = st[sp-1]
 storeField(d, "u"); d.u = d.st[d.sp+1]; //u = st[sp+1]
  storeArray(d.l, d.v); d.l[d.v] = Math.min(d.l[d.v], d.l[d.u]); //l[v] = min(l[v], l[u])
 break;
 case  14 - START_STATE: startSection();
 storeField(d, "sp2"); d.sp2 = d.sp2-1; //sp2 = sp2-1
  // Pops only the top edge and labels it -1 in both directions as a bridge.
  storeArray(d.c[d.st1[d.sp2]], d.st2[d.sp2]); d.c[d.st1[d.sp2]][d.st2[d.sp2]] = -1; //c[st1[sp2]][st2[sp2]] = -1
  storeArray(d.c[d.st2[d.sp2]], d.st1[d.sp2]); d.c[d.st2[d.sp2]][d.st1[d.sp2]] = -1; //c[st2[sp2]][st1[sp2]] = -1
 break;
 case  15 - START_STATE: startSection();
 // The new component's number is the incremented count, so labels start at 1 and never clash with
 // -1 for bridges; in the triangle all three edges get 1.
 storeField(d, "blocksCount"); d.blocksCount = d.blocksCount+1; //blocksCount = blocksCount+1
 // ищем в стеке рёбер ребро (v, u), с которого начинается компонента
  int first= d.sp2-1;
   // Walk down the edge stack to the tree edge (v, u). It was pushed in state 7 before descending
   // into u and is still there, so the loop stops at or above index 0. Example: with stack
   // [(0,1),(1,2),(2,3),(3,1)], sp2 = 4, v = 1 and u = 2, first ends at 1.
   while ((d.st1[first] != d.v) || (d.st2[first] != d.u))
   first--; {
   // Every edge from first up to the top belongs to the new component and is labelled in both
   // directions. In the example, entries 1..3 get blocksCount and sp2 becomes 1.
   for (int k = first; k <= d.sp2-1; k++) {
 
                         storeArray(d.c[d.st1[k]], d.st2[k]); d.c[d.st1[k]][d.st2[k]] = d.blocksCount; //c[st1[k]][st2[k]] = blocksCount
 
                         storeArray(d.c[d.st2[k]], d.st1[k]); d.c[d.st2[k]][d.st1[k]] = d.blocksCount; //c[st2[k]][st1[k]] = blocksCount
 
                     }
 
                     storeField(d, "sp2"); d.sp2 = first; //sp2 = first 
 } break;
 case  16 - START_STATE: startSection();
 // вершина - точка сочленения, если у неё больше одного моста
 // или её рёбра лежат в разных компонентах
  int lastLabel = -2;
  int bridgeCount = 0;
   // bridgeCount counts v's edges labelled -1; lastLabel starts at -2 but v has at least the edge
   // to u, so it is always overwritten.
   for (int j=0; j<d.gr.length; j++)
                   {
                      if (d.gr[d.v][j] == true)
                      {
                         // lastLabel ends up as the label of the last neighbour edge. If any other edge
                         // carries a different label, v touches two components.
                         lastLabel = d.c[d.v][j];
                         if (d.c[d.v][j] == -1)
                            bridgeCount++;
                      }
                   } {
   // Two bridges at v already place it in two components. Otherwise any edge whose label differs
   // from lastLabel shows two components: with labels 1 and 2 on v's two edges, lastLabel = 2 and
   // the edge labelled 1 sets the flag.
   if (1<bridgeCount) {
   storeArray(d.ap, d.v); d.ap[d.v] = true; //ap[v] = true
 
                   }
                   else 
                   {
                         for (int j=0; j<d.gr.length; j++)
                         {
                            if ((d.gr[d.v][j] == true) && (d.c[d.v][j] != lastLabel))
                            {
                               storeArray(d.ap, d.v); d.ap[d.v] = true; //ap[v] = true
                               // The return leaves doStepForward at the first mismatch; nothing
                               // follows Part 2, so only the rest of the scan is skipped.
                               return;
                            }
                         }
                   } 
 } break;
 case  19 - START_STATE: startSection();
  break;
 case  24 - START_STATE: startSection();
  // Pushes the back edge so it joins the component closed further up, and lowers v's low to u's
  // entry number; in the triangle at v = 2, u = 0 this sets l[2] = min(3, 1) = 1.
  storeArray(d.st1, d.sp2); d.st1[d.sp2] = d.v; //st1[sp2] = v
  storeArray(d.st2, d.sp2); d.st2[d.sp2] = d.u; //st2[sp2] = u
 storeField(d, "sp2"); d.sp2 = d.sp2+1; //sp2 = sp2+1
  storeArray(d.l, d.v); d.l[d.v] = Math.min(d.l[d.v], d.wgn[d.u]); //l[v] = min(l[v], wgn[u])
 break;
 case  25 - START_STATE: startSection();
  break;
 case  26 - START_STATE: startSection();
 // Moves to the next neighbour; the loop at state 2 ends once u reaches gr.length.
 storeField(d, "u"); d.u = d.u+1; //u = u+1
 break;
 case  27 - START_STATE: startSection();
 // Pops this frame, so the parent finds sp at its own vertex and st[sp+1] still holding this one.
 storeField(d, "sp"); d.sp = d.sp-1; //sp = sp-1
 break;
        }}

        /**
         * States with an action restore their section first; in state 8 the child is rebuilt at
         * its end and run backward until it is at its start.
         */
        protected void doStepBackward(int STEP_ID) {
            switch (state) {
 case  1 - START_STATE: restoreSection();
 break;
 case  7 - START_STATE: restoreSection();
 break;
 case  8 - START_STATE: {
   if (child==null) {
   child = new DFS(); 
    child.toEnd(); } 
   child.stepBackward(STEP_ID);
 step++; } break;
 case  9 - START_STATE: restoreSection();
 break;
 case  14 - START_STATE: restoreSection();
 break;
 case  15 - START_STATE: restoreSection();
 break;
 case  16 - START_STATE: restoreSection();
 break;
 case  19 - START_STATE: restoreSection();
 break;
 case  24 - START_STATE: restoreSection();
 break;
 case  25 - START_STATE: restoreSection();
 break;
 case  26 - START_STATE: restoreSection();
 break;
 case  27 - START_STATE: restoreSection();
 break;
            }
            // Часть 2:
            switch (state) {
 case  1 - START_STATE: {
   state = 0 - START_STATE; } break;
 // Merge states 2, 4, 6, 11, 13, 18, 21 and 23 pop the flag their predecessor pushed; for state 6,
 // true means the path came through 11 after a tree edge, false through 21 after an already
 // visited neighbour.
 case  2 - START_STATE: {
   if (stack.popBoolean()) {
   state = 26 - START_STATE; } else {
   state = 1 - START_STATE; }
  } break;
 case  3 - START_STATE: {
   state = 2 - START_STATE; } break;
 case  4 - START_STATE: {
   if (stack.popBoolean()) {
   state = 6 - START_STATE; } else {
   state = 3 - START_STATE; }
  } break;
 case  5 - START_STATE: {
   state = 3 - START_STATE; } break;
 case  6 - START_STATE: {
   if (stack.popBoolean()) {
   state = 11 - START_STATE; } else {
   state = 21 - START_STATE; }
  } break;
 case  7 - START_STATE: {
   state = 5 - START_STATE; } break;
 case  8 - START_STATE: {
   if (child.isAtStart()) {
   child = null;
   state = 7 - START_STATE; }
  } break;
 case  9 - START_STATE: {
   state = 8 - START_STATE; } break;
 case  10 - START_STATE: {
   state = 9 - START_STATE; } break;
 case  11 - START_STATE: {
   if (stack.popBoolean()) {
   state = 18 - START_STATE; } else {
   state = 10 - START_STATE; }
  } break;
 case  12 - START_STATE: {
   state = 10 - START_STATE; } break;
 case  13 - START_STATE: {
   if (stack.popBoolean()) {
   state = 14 - START_STATE; } else {
   state = 15 - START_STATE; }
  } break;
 case  14 - START_STATE: {
   state = 12 - START_STATE; } break;
 case  15 - START_STATE: {
   state = 12 - START_STATE; } break;
 case  16 - START_STATE: {
   state = 13 - START_STATE; } break;
 case  17 - START_STATE: {
   state = 16 - START_STATE; } break;
 case  18 - START_STATE: {
   if (stack.popBoolean()) {
   state = 19 - START_STATE; } else {
   state = 17 - START_STATE; }
  } break;
 case  19 - START_STATE: {
   state = 17 - START_STATE; } break;
 case  20 - START_STATE: {
   state = 5 - START_STATE; } break;
 case  21 - START_STATE: {
   if (stack.popBoolean()) {
   state = 23 - START_STATE; } else {
   state = 20 - START_STATE; }
  } break;
 case  22 - START_STATE: {
   state = 20 - START_STATE; } break;
 case  23 - START_STATE: {
   if (stack.popBoolean()) {
   state = 24 - START_STATE; } else {
   state = 25 - START_STATE; }
  } break;
 case  24 - START_STATE: {
   state = 22 - START_STATE; } break;
 case  25 - START_STATE: {
   state = 22 - START_STATE; } break;
 case  26 - START_STATE: {
   state = 4 - START_STATE; } break;
 case  27 - START_STATE: {
   state = 2 - START_STATE; } break;
 case  28 - START_STATE: {
   state = 27 - START_STATE; } break;
            }
        }


        /**
         * Vertex numbers are shown 1-based; step1 also shows u's new entry number, and step2 and
         * step5 show v's updated low value.
         */
        public String getComment() {
            String result = "";
            Object[] args = null;

             switch (state) {
 case  7 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step1");
  args = new Object[] {
   new Integer(d.v+1),
   new Integer(d.u+1),
   new Integer(d.wgn[d.u])
  };
 } break;
 case  8 - START_STATE: {
 result = child.getComment(); args = new Object[] {
 };
 } break;
 case  9 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step2");
  args = new Object[] {
   new Integer(d.u+1),
   new Integer(d.v+1),
   new Integer(d.l[d.v])
  };
 } break;
 case  14 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step3");
  args = new Object[] {
   new Integer(d.v+1),
   new Integer(d.u+1)
  };
 } break;
 case  15 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step4");
  args = new Object[] {
   new Integer(d.v+1),
   new Integer(d.u+1)
  };
 } break;
 case  19 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.comment2");
  args = new Object[] {
   new Integer(d.v+1)
  };
 } break;
 case  24 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step5");
  args = new Object[] {
   new Integer(d.u+1),
   new Integer(d.v+1),
   new Integer(d.l[d.v])
  };
 } break;
 case  25 - START_STATE: {
  result = BiconnectedComponents.this.getComment("DFS.step6");
  args = new Object[] {
   new Integer(d.u+1),
   new Integer(d.v+1)
  };
 } break;
            }

            return MessageFormat.format(result, args);
        }

        /**
         * Only state 15 passes blocksCount as the third argument, the number of the component just
         * labelled; states 24 and 25 also pass the neighbour u as the second argument.
         */
        public void drawState() {
            switch (state) {
 case  7 - START_STATE: 
 d.visualizer.update(d.u,-1,-2);break;
 case  8 - START_STATE: 
 child.drawState(); break;
 case  9 - START_STATE: 
 d.visualizer.update(d.v,-1,-2);break;
 case  14 - START_STATE: 
 d.visualizer.update(d.v,-1,-2);break;
 case  15 - START_STATE: 
 d.visualizer.update(d.v,-1,d.blocksCount);break;
 case  19 - START_STATE: 
 d.visualizer.update(d.v,-1,-2);break;
 case  24 - START_STATE: 
 d.visualizer.update(d.v,d.u,-2);break;
 case  25 - START_STATE: 
 d.visualizer.update(d.v,d.u,-2);break;
            }
        }

    }

}
