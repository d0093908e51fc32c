package kotlin.jvm.internal;

public abstract class o_2 extends q_2 implements xp.f_2 {
    public o_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected xp.b_2 computeReflected() {
        // With the fallback z_2 factory, this returns the reference itself.
        return y_2.d(this);
    }

    @Override
    public xp.h_2.a_2 d() {
        ((xp.f_2) getReflected()).d();
        return null;
    }

    @Override
    public Object invoke(Object receiver) {
        // A one-argument call reads the property from the given receiver.
        return get(receiver);
    }
}
