// Stand-in for an unidentified obfuscated library class (com.a.a.d.b; its library is unknown): the
// player activities declare a field of it, never create one, and only ask whether it is showing
// (a()) and dismiss it (b()).
package com.a.a.d;

public class b {

    private boolean showing;

    /** Whether it is showing. */
    public boolean a() {
        return showing;
    }

    /** Dismisses it. */
    public void b() {
        showing = false;
    }
}
