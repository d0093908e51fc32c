/*
 * Base for property references built from a receiver, owner, name, signature and a flags int. The
 * bit with value 1 goes to CallableReference as a boolean. The bit with value 2 makes compute
 * return this and getReflected throw. With flags 3, both are true.
 */
package kotlin.jvm.internal;

public abstract class u_2 extends CallableReference implements kotlin.reflect.KProperty {
    // Set when the property is a synthetic Java property (bit 2 of flags).
    private final boolean a;

    public u_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        a = (flags & 2) == 2;
    }

    @Override
    public kotlin.reflect.KCallable compute() {
        return a ? this : super.compute();
    }

    @Override
    protected kotlin.reflect.KProperty getReflected() {
        if (a) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties");
        }
        return (kotlin.reflect.KProperty) super.getReflected();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof u_2) {
            u_2 other = (u_2) obj;
            // Against any other KProperty, the comparison is handed to the computed reflected
            // object.
            return getOwner().equals(other.getOwner()) && getName().equals(other.getName())
                    && getSignature().equals(other.getSignature()) && Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        }
        if (obj instanceof kotlin.reflect.KProperty) {
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The bound receiver is left out. Equal references still hash alike, because every part
        // used here is also compared in equals.
        return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
    }

    @Override
    public String toString() {
        kotlin.reflect.KCallable reflected = compute();
        // If compute returns a different object, its text is used; otherwise the fallback text
        // names the property.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + getName() + " (Kotlin reflection is not available)";
    }
}
