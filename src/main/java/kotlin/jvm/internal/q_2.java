package kotlin.jvm.internal;

public abstract class q_2 extends u_2 implements xp.i_2 {
    /**
     * All arguments, flags included, go unchanged to u_2, which decodes the flag bits.
     */
    public q_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
