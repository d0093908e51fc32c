package kotlin.jvm.internal;

public final class r_2 implements d_2 {
    private final Class a;
    private final String b;

    public r_2(Class jClass, String moduleName) {
        m_2.h(jClass, "jClass");
        m_2.h(moduleName, "moduleName");
        a = jClass;
        b = moduleName;
    }

    @Override
    public Class b() {
        return a;
    }

    @Override
    public boolean equals(Object other) {
        // Only the class is compared, so two instances whose module names differ are equal.
        return other instanceof r_2 && m_2.c(b(), ((r_2) other).b());
    }

    @Override
    public int hashCode() {
        // Uses the class alone, which matches equals.
        return b().hashCode();
    }

    @Override
    public String toString() {
        return b().toString() + " (Kotlin reflection is not available)";
    }
}
