// Stand-in for AndroidAutoSize's AutoSizeConfig (not served by any registry): the one settings
// object; holds whether AutoSize logs the densities it sets.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    /** Logs by default; a release build turns it off. */
    private boolean log = true;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public boolean isLog() {
        return log;
    }
}
