/* Stand-in for the FMOD audio engine's Java part (not the real library): the engine's audio is not run here. */
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
        System.out.println("fmod: init");
    }
}
