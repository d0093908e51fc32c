/*
 * Property reference with no receiver argument. Its reflected form comes from y_2.e, and invoke
 * forwards to get.
 */
package kotlin.jvm.internal;

public abstract class s_2 extends u_2 implements kotlin.reflect.KProperty0 {
    public s_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected kotlin.reflect.KCallable computeReflected() {
        return y_2.e(this);
    }

    @Override
    public Object invoke() {
        return get();
    }
}
