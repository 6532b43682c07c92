// Stand-in for the host app's project settings: the build values that the host sets.
package com.norlelor.video.lib.share.project;

public final class Project {
    private static final Project INSTANCE = new Project();
    private final Build build = new Build();

    public static Project getInstance() {
        return INSTANCE;
    }

    public Build getBuild() {
        return build;
    }

    public static final class Build {
        private volatile String vrsUUID;

        public String getVrsUUID() {
            return vrsUUID;
        }

        public void setVrsUUID(String vrsUUID) {
            this.vrsUUID = vrsUUID;
        }
    }
}
