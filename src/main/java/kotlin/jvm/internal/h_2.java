/*
 * Exposes the kotlin.Function that an object delegates to.
 */
package kotlin.jvm.internal;

public interface h_2 {
    kotlin.Function getFunctionDelegate();
}
