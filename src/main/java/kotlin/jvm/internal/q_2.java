/*
 * Abstract KProperty reference that only passes its constructor arguments on to u_2.
 */
package kotlin.jvm.internal;

public abstract class q_2 extends u_2 implements kotlin.reflect.KProperty {
    public q_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
