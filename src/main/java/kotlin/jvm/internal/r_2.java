/*
 * Declaration container that holds a Java class and a module name; the default factory z_2 creates
 * it.
 */
package kotlin.jvm.internal;

public final class r_2 implements d_2 {
    private final Class a;
    private final String b;

    public r_2(Class jClass, String moduleName) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        a = jClass;
        b = moduleName;
    }

    @Override
    public Class b() {
        return a;
    }

    /**
     * A package has no members to list without full Kotlin reflection.
     */
    @Override
    public java.util.Collection getMembers() {
        throw new kotlin.jvm.KotlinReflectionNotSupportedError();
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode use only the class, so two instances that differ only in module
        // name still compare equal.
        return other instanceof r_2 && Intrinsics.areEqual(b(), ((r_2) other).b());
    }

    @Override
    public int hashCode() {
        return b().hashCode();
    }

    @Override
    public String toString() {
        return b().toString() + " (Kotlin reflection is not available)";
    }
}
