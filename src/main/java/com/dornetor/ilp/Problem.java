/*
 * Builds an ojalgo ExpressionsBasedModel and, alongside it, an LP-format text copy of the same
 * problem. A variable is created the first time a constraint, the objective or a type setting
 * names it, with a lower bound of 0. add and setObjective feed both the model and the text, and
 * setVarType tags variables as binary or integer. solve runs the model in the chosen direction and
 * wraps the outcome with the variable map, and toLpString assembles the recorded text.
 */
package com.dornetor.ilp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class Problem {
    private final String modelName;
    private final ExpressionsBasedModel model = new ExpressionsBasedModel();
    /**
     * Name-to-variable registry handed to every Result from solve; its insertion order fixes the
     * order of the non-negativity lines in toLpString.
     */
    private final Map<String, Variable> vars = new LinkedHashMap<>();
    private final Set<String> binaryVariables = new LinkedHashSet<>();
    private final Set<String> integerVariables = new LinkedHashSet<>();

    private Expression objective;
    private boolean minimize = true;
    private Optimisation.Result result;

    /**
     * Constraint lines are rendered when added, so later edits to a Linear don't reach the text
     * output.
     */
    private final List<String> lpConstraints = new ArrayList<>();

    private Linear objectiveLinear;
    private OptType objectiveType;

    private int constraintCounter = 0;

    public Problem() {
        this("");
    }

    public Problem(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    private Variable var(String name) {
        // Creates the variable on first use of a name; the lower bound of 0 matches the "name >=
        // 0" line toLpString writes for each variable.
        return vars.computeIfAbsent(name, n -> {
            Variable v = model.addVariable(n);
            v.lower(0L);
            return v;
        });
    }

    public void add(String name, Linear linear, String op, double rhs) {
        // The running counter prefix keeps expression names distinct when callers reuse a name:
        // two calls named "cap" yield "C0: cap" and "C1: cap".
        String uniqueName = "C" + constraintCounter++ + ": " + name;
        Expression expr = model.addExpression(uniqueName);

        for (Map.Entry<String, Double> t : linear.terms().entrySet()) {
            expr.set(var(t.getKey()), t.getValue());
        }

        // Strict and non-strict inequalities map to the same bound, and "=" pins the expression at
        // rhs; an unknown operator throws after the expression and its variables are already
        // registered in the model.
        switch (op) {
            case "="  -> expr.level(rhs);
            case "<=", "<" -> expr.upper(rhs);
            case ">=", ">" -> expr.lower(rhs);
            default -> throw new IllegalArgumentException("Unknown op: " + op);
        }

        lpConstraints.add(linearToLpString(linear) + " " + op + " " + numberToString(rhs) + ";");
    }

    public void setVarType(String name, Class<?> type) {
        Variable v = var(name);
        // Clearing both sets first means a retyped variable is listed only under its latest kind
        // in the bin or int section.
        binaryVariables.remove(name);
        integerVariables.remove(name);

        if (type == Boolean.class) {
            v.binary();
            binaryVariables.add(name);
        } else if (type == Integer.class) {
            v.integer();
            // binary() set an upper bound of 1 that an integer must not keep after a retype.
            v.upper(null);
            integerVariables.add(name);
        } else {
            throw new IllegalArgumentException("Unsupported variable type: " + type);
        }
    }

    public Set<String> getVariables() {
        return Collections.unmodifiableSet(vars.keySet());
    }

    public void setObjective(Linear linear, OptType type) {
        // Weight 1.0 makes this expression the objective that minimise or maximise acts on.
        objective = model.addExpression("OBJ").weight(1.0);
        for (Map.Entry<String, Double> t : linear.terms().entrySet()) {
            objective.set(var(t.getKey()), t.getValue());
        }
        minimize = type == OptType.MIN;
        // A copy, so a caller who reuses the Linear later can't change the printed objective.
        objectiveLinear = new Linear();
        linear.terms().forEach((name, coef) -> objectiveLinear.add(coef, name));
        objectiveType = type;
    }

    public Result solve() {
        // The stored outcome drives isSolved, and the Result gets the vars map for value lookups.
        result = minimize ? model.minimise() : model.maximise();
        return new Result(result, vars);
    }

    public boolean isSolved() {
        // False before any solve, and for states ojalgo doesn't report as feasible.
        return result != null && result.getState().isFeasible();
    }

    /**
     * Output order: model name comment, objective, constraints in insertion order, a
     * non-negativity line per variable, then comma-separated bin and int lists.
     */
    public String toLpString() {
        StringBuilder sb = new StringBuilder();

        if (!modelName.isEmpty()) {
            sb.append("//" + modelName + "\n");
        }

        if (objectiveLinear != null) {
            sb.append(objectiveType == OptType.MIN ? "min: " : "max: ");
            sb.append(linearToLpString(objectiveLinear));
            sb.append(";\n");
        }

        for (String constraint : lpConstraints) {
            sb.append(constraint).append("\n");
        }

        for (String name : vars.keySet()) {
            sb.append(name).append(" >= 0;\n");
        }

        // Binary variables
        if (!binaryVariables.isEmpty()) {
            sb.append("bin\n");
            boolean first = true;
            for (String name : binaryVariables) {
                if (!first) sb.append(", ");
                sb.append(name);
                first = false;
            }
            sb.append(";\n");
        }

        // Integer variables
        if (!integerVariables.isEmpty()) {
            sb.append("int\n");
            boolean first = true;
            for (String name : integerVariables) {
                if (!first) sb.append(", ");
                sb.append(name);
                first = false;
            }
            sb.append(";\n");
        }

        return sb.toString();
    }

    /**
     * Zero coefficients are dropped and unit coefficients print without a number; for terms x:1,
     * y:-2.5, z:0 the result is "x - 2.5 y", a leading -1 gives "-x", and no non-zero terms give
     * "0".
     */
    private String linearToLpString(Linear linear) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Double> t : linear.terms().entrySet()) {
            double coef = t.getValue();
            String var = t.getKey();

            if (coef == 0) continue;

            if (!first) {
                if (coef > 0) sb.append(" + ");
                else sb.append(" - ");
            } else {
                if (coef < 0) sb.append("-");
            }

            double absCoef = Math.abs(coef);
            if (absCoef != 1.0) {
                sb.append(numberToString(absCoef)).append(" ");
            }
            sb.append(var);

            first = false;
        }

        if (first) return "0"; // empty expression
        return sb.toString();
    }

    private String numberToString(double value) {
        // Whole values within the long range print without a fraction: 3.0 becomes "3", while 2.5
        // stays "2.5" and 1e30 prints as "1.0E30".
        if (value == (long) value) {
            return Long.toString((long)value);
        }
        return Double.toString(value);
    }
}
