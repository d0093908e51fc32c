/*
 * Property reference that takes one receiver. Its reflected form is looked up through y_2.d, and
 * invoke forwards to get.
 */
package kotlin.jvm.internal;

public abstract class o_2 extends q_2 implements kotlin.reflect.KProperty1 {
    public o_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected kotlin.reflect.KCallable computeReflected() {
        return y_2.d(this);
    }

    @Override
    public kotlin.reflect.KProperty1.Getter getGetter() {
        // The cast holds because computeReflected returns a KProperty1.
        return ((kotlin.reflect.KProperty1) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }
}
