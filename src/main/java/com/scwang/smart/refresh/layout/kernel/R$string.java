/*
 * Holds one public integer resource identifier inside a non-instantiable-looking holder class.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$string {

    /**
     * Not final, so any code can reassign this value at runtime.
     */
    public static int stringResourceId = 2131821661;
}
