/*
 * Default reflection factory: function and property references are returned unchanged, classes are
 * wrapped in ClassReference, and containers are wrapped in r_2.
 */
package kotlin.jvm.internal;

public class z_2 {
    public kotlin.reflect.KFunction a(FunctionReference reference) {
        return reference;
    }

    public kotlin.reflect.KClass b(Class jClass) {
        return new ClassReference(jClass);
    }

    public kotlin.reflect.KDeclarationContainer c(Class jClass, String moduleName) {
        return new r_2(jClass, moduleName);
    }

    public kotlin.reflect.KProperty1 d(o_2 reference) {
        return reference;
    }

    public kotlin.reflect.KProperty0 e(s_2 reference) {
        return reference;
    }

    public String f(i_2 function) {
        // A lambda whose first generic interface prints as
        // kotlin.jvm.functions.Function1<java.lang.String, java.lang.Integer> yields
        // Function1<java.lang.String, java.lang.Integer>. Other names are returned whole.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        // Strip the "kotlin.jvm.functions." prefix (21 characters).
        return name.startsWith("kotlin.jvm.functions.") ? name.substring(21) : name;
    }

    public String g(n_2 lambda) {
        return f(lambda);
    }
}
