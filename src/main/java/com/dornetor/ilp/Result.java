/*
 * Wraps an ojalgo solve outcome with the problem's name-to-variable map, reading solved values
 * from the variables and the objective value and state from the outcome.
 */
package com.dornetor.ilp;

import java.util.Map;

import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class Result {
    private final Optimisation.Result result;
    private final Map<String, Variable> vars;

    public Result(Optimisation.Result result, Map<String, Variable> vars) {
        this.result = result;
        this.vars = vars;
    }

    /**
     * Unknown names throw IllegalArgumentException, and a variable with no value set throws
     * IllegalStateException instead of returning null.
     */
    public Double get(String name) {
        Variable v = vars.get(name);
        if (v == null) throw new IllegalArgumentException("Unknown variable: " + name);
        if (v.getValue() == null) throw new IllegalStateException("Variable has no solution value: " + name);
        return v.getValue().doubleValue();
    }

    public double objective() {
        if (result == null) throw new IllegalStateException("Problem has not been solved");
        return result.getValue();
    }

    public Optimisation.State getState() {
        return result.getState();
    }
}
