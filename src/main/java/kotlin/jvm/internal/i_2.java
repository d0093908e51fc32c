/*
 * A Kotlin function that reports its number of parameters.
 */
package kotlin.jvm.internal;

public interface i_2 extends kotlin.Function {
    int getArity();
}
