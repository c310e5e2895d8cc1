/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package com.evsafen.kaohsiungcbike;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE="com.evsafen.kaohsiungcbike.permission.C2D_MESSAGE";
    }

    
}
