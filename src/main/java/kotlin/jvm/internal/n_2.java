package kotlin.jvm.internal;

import java.io.Serializable;

/**
 * Base of compiled lambdas: keeps the arity and prints itself the way y_2.g names lambdas.
 */
public abstract class n_2 implements i_2, Serializable {
    private final int arity;

    public n_2(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        return y_2.g(this);
    }
}
