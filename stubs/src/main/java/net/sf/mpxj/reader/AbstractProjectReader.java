// Stand-in for MPXJ 3's reader.AbstractProjectReader; hands on to MPXJ 14's UniversalProjectReader,
// which recognises the file format by its content.
package net.sf.mpxj.reader;

import java.io.File;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import org.mpxj.reader.UniversalProjectReader;

public abstract class AbstractProjectReader {
    public ProjectFile read(File file) throws MPXJException {
        org.mpxj.ProjectFile project;
        try {
            project = new UniversalProjectReader().read(file);
        } catch (org.mpxj.MPXJException e) {
            throw new MPXJException(e.getMessage(), e);
        }
        if (project == null) {
            throw new MPXJException("Unrecognised project file format: " + file, null);
        }
        return new ProjectFile(project);
    }
}
