/*
 * Picks one reflection factory when the class initialises. It tries to instantiate the
 * full-reflection implementation by name and falls back to a plain z_2 if loading, casting or
 * construction fails. Every static method then delegates to that single factory.
 */
package kotlin.jvm.internal;

public abstract class y_2 {
    private static final z_2 a;
    private static final kotlin.reflect.KClass[] b;

    static {
        z_2 factory = null;
        try {
            factory = (z_2) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Full reflection is not available; the default factory is used below.
        }
        // The field is final and assigned once, so every later call uses the same factory for as
        // long as the class is loaded.
        a = factory == null ? new z_2() : factory;
        b = new kotlin.reflect.KClass[0];
    }

    public static kotlin.reflect.KFunction a(FunctionReference reference) {
        return a.a(reference);
    }

    public static kotlin.reflect.KClass b(Class jClass) {
        return a.b(jClass);
    }

    public static kotlin.reflect.KDeclarationContainer c(Class jClass) {
        return a.c(jClass, "");
    }

    public static kotlin.reflect.KProperty1 d(o_2 reference) {
        return a.d(reference);
    }

    public static kotlin.reflect.KProperty0 e(s_2 reference) {
        return a.e(reference);
    }

    public static String f(i_2 function) {
        return a.f(function);
    }

    public static String g(n_2 lambda) {
        return a.g(lambda);
    }
}
