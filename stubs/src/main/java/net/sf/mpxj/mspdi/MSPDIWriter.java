// Stand-in for MPXJ 3's mspdi.MSPDIWriter; hands on to MPXJ 14's org.mpxj.mspdi.MSPDIWriter.
package net.sf.mpxj.mspdi;

import java.io.IOException;
import net.sf.mpxj.ProjectFile;

public class MSPDIWriter {
    /** Writes the project as MS Project XML. */
    public void write(ProjectFile file, String path) throws IOException {
        new org.mpxj.mspdi.MSPDIWriter().write(file.getMpxjFile(), path);
    }
}
