package kotlin.jvm.internal;

public interface i_2 extends ep.c_2 {
    /**
     * Arity is the number of parameters the function takes.
     */
    int getArity();
}
