/*
 * Holds the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package games.dpill.chaoslords;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
                "games.dpill.chaoslords.permission.C2D_MESSAGE";
    }
}
