// Stand-in for MPXJ 3's SubProject; holds the file name MPXJ 14 gives (Task.getSubprojectFile()).
package net.sf.mpxj;

public final class SubProject {
    private final String path;

    SubProject(String path) { this.path = path; }

    public String getFullPath() { return path; }

    public String getFileName() { return path.substring(Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/')) + 1); }
}
