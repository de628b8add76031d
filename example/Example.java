/*
 * Builds a small integer program that maximises the value loaded onto a truck under a weight limit
 * of 17 and a space limit of 12, with crates as an integer count and fridge and bike as yes/no
 * choices. It prints the model's LP text, solves it, and prints the state, the objective and each
 * variable's value.
 */
import com.dornetor.ilp.Linear;
import com.dornetor.ilp.OptType;
import com.dornetor.ilp.Problem;
import com.dornetor.ilp.Result;

/**
 * Picks crates (integers) and optional extras (binaries) for a truck, within its weight and space.
 */
public class Example {
    public static void main(String[] args) {
        Problem p = new Problem("truck");
        p.add("weight", new Linear().add(4, "crates").add(3, "fridge").add(2, "bike"), "<=", 17);
        p.add("space", new Linear().add(2, "crates").add(4, "fridge").add(3, "bike"), "<=", 12);
        p.setVarType("crates", Integer.class);
        p.setVarType("fridge", Boolean.class);
        p.setVarType("bike", Boolean.class);
        p.setObjective(new Linear().add(5, "crates").add(7, "fridge").add(4, "bike"), OptType.MAX);

        System.out.print(p.toLpString());
        Result r = p.solve();
        System.out.println("state: " + r.getState());
        System.out.println("objective: " + r.objective());
        // Values are read back for every name the problem recorded, in the order getVariables
        // gives them.
        for (String name : p.getVariables()) {
            System.out.println(name + " = " + r.get(name));
        }
    }
}
