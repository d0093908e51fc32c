/*
 * Declaration container that also exposes a Java class through b().
 */
package kotlin.jvm.internal;

public interface d_2 extends kotlin.reflect.KDeclarationContainer {
    Class b();
}
