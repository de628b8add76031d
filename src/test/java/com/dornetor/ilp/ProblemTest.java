/*
 * Exercises Problem from start to finish. It checks the LP text it renders, its variable list and
 * its model name, and it solves maximise and minimise cases with binary, integer and continuous
 * variables. Results are compared with hand-worked optima within EPS, and isSolved is checked
 * before and after solving. An infeasible model and invalid names, operators and types are
 * expected to throw.
 */
package com.dornetor.ilp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.ojalgo.optimisation.Optimisation;

class ProblemTest {
    private static final double EPS = 1e-6;

    @Test
    void lpTextHoldsEverySection() {
        Problem p = new Problem("demo");
        p.add("cap", new Linear().add(1, "x").add(-2.5, "y").add(0, "z"), "<=", 10);
        p.add("low", new Linear().add(-3, "y"), ">", 1.5);
        p.setObjective(new Linear().add(3, "x").add(2, "y"), OptType.MAX);
        p.setVarType("x", Integer.class);
        p.setVarType("y", Boolean.class);
        // A retyped variable is listed under its latest section only.
        p.setVarType("z", Integer.class);
        p.setVarType("z", Boolean.class);

        // Expected layout: the objective comes first, then the constraints in insertion order,
        // with unit coefficients printed bare and the zero z term dropped. A >= 0 bound follows
        // for each variable, then the bin section before the int section.
        assertEquals("//demo\n"
                + "max: 3 x + 2 y;\n"
                + "x - 2.5 y <= 10;\n"
                + "-3 y > 1.5;\n"
                + "x >= 0;\n"
                + "y >= 0;\n"
                + "z >= 0;\n"
                + "bin\n"
                + "y, z;\n"
                + "int\n"
                + "x;\n", p.toLpString());
        assertEquals(List.of("x", "y", "z"), List.copyOf(p.getVariables()));
        assertEquals("demo", p.getModelName());
    }

    @Test
    void emptyNameAndAllZeroExpression() {
        Problem p = new Problem();
        p.setObjective(new Linear().add(0, "x"), OptType.MIN);
        // A whole value past the long range keeps its magnitude.
        p.add("big", new Linear().add(1, "x"), "<=", 1e30);
        // With no model name no leading comment line is written, and the all-zero objective prints
        // as a bare 0.
        assertEquals("min: 0;\nx <= 1.0E30;\nx >= 0;\n", p.toLpString());
    }

    @Test
    void solvesMaxWithBinariesAndIntegers() {
        Problem p = new Problem("knapsack");
        p.add("weight", new Linear().add(2, "a").add(3, "b").add(2, "n"), "<=", 7);
        p.add("limit", new Linear().add(1, "n"), "<=", 1.5);
        p.setVarType("a", Boolean.class);
        p.setVarType("b", Boolean.class);
        p.setVarType("n", Integer.class);
        p.setObjective(new Linear().add(5, "a").add(4, "b").add(3, "n"), OptType.MAX);
        assertFalse(p.isSolved());

        Result r = p.solve();
        assertTrue(p.isSolved());
        assertEquals(Optimisation.State.OPTIMAL, r.getState());
        // Worked optimum: n is at most 1.5 and integer, so n = 1. Setting a, b and n to 1 weighs 2
        // + 3 + 2 = 7, exactly the limit, for a value of 5 + 4 + 3 = 12.
        assertEquals(12, r.objective(), EPS);
        assertEquals(1, r.get("a"), EPS);
        assertEquals(1, r.get("b"), EPS);
        assertEquals(1, r.get("n"), EPS);
    }

    @Test
    void solvesMinWithEquality() {
        Problem p = new Problem();
        p.add("sum", new Linear().add(1, "x").add(1, "y"), "=", 4);
        p.add("least", new Linear().add(1, "y"), ">=", 1);
        p.setObjective(new Linear().add(1, "x").add(2, "y"), OptType.MIN);

        Result r = p.solve();
        // With x + y = 4 and y costing twice as much as x, y sits at its floor of 1, so x = 3 and
        // the objective is 3 + 2 = 5.
        assertEquals(5, r.objective(), EPS);
        assertEquals(3, r.get("x"), EPS);
        assertEquals(1, r.get("y"), EPS);
    }

    @Test
    void infeasibleProblemHasNoValues() {
        Problem p = new Problem();
        p.add("a", new Linear().add(1, "x"), ">=", 3);
        p.add("b", new Linear().add(1, "x"), "<=", 2);
        p.setObjective(new Linear().add(1, "x"), OptType.MIN);

        Result r = p.solve();
        // x >= 3 and x <= 2 cannot both hold, so the problem stays unsolved and reading any value
        // throws.
        assertFalse(p.isSolved());
        assertThrows(IllegalStateException.class, () -> r.get("x"));
    }

    @Test
    void retypeFromBinaryToIntegerDropsTheUpperBound() {
        Problem p = new Problem();
        p.add("c", new Linear().add(1, "x"), "<=", 5.5);
        p.setVarType("x", Boolean.class);
        p.setVarType("x", Integer.class);
        p.setObjective(new Linear().add(1, "x"), OptType.MAX);

        // If x were still binary it would be capped at 1; as an integer under 5.5 it reaches 5.
        assertEquals(5, p.solve().get("x"), EPS);
    }

    @Test
    void rejectsUnknownNameOpAndType() {
        Problem p = new Problem();
        p.add("c", new Linear().add(1, "x"), "<=", 1);
        p.setObjective(new Linear().add(1, "x"), OptType.MAX);
        Result r = p.solve();

        // Each misuse throws IllegalArgumentException: an unknown variable name, the operator ==,
        // and Double as a type.
        assertThrows(IllegalArgumentException.class, () -> r.get("nope"));
        assertThrows(IllegalArgumentException.class, () -> p.add("d", new Linear().add(1, "x"), "==", 1));
        assertThrows(IllegalArgumentException.class, () -> p.setVarType("x", Double.class));
    }
}
