/*
 * Creates Task2 objects from a name and 0; create fixes the flag to true.
 */
package app.factory;

import app.scheduling.Task2;

public abstract class ParamFactory {

    public static Task2 create(String name) {
        return createFlagged(name, true);
    }

    public static Task2 createFlagged(String name, boolean flag) {
        return new Task2(name, 0, flag);
    }
}
