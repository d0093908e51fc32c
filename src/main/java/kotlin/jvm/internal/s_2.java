package kotlin.jvm.internal;

public abstract class s_2 extends u_2 implements xp.g_2 {
    public s_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected xp.b_2 computeReflected() {
        // With the fallback z_2 factory, this returns the reference itself.
        return y_2.e(this);
    }

    @Override
    public Object invoke() {
        return get();
    }
}
