// Stand-in for MPXJ 3's mpp.MPPReader; hands on to MPXJ 14's UniversalProjectReader (see
// AbstractProjectReader), which recognises the file format by its content, so this reader reads
// MS Project XML as well as MPP files.
package net.sf.mpxj.mpp;

import net.sf.mpxj.reader.AbstractProjectReader;

public class MPPReader extends AbstractProjectReader {
    /**
     * MPXJ 14 keeps a note's plain text and its RTF apart; the stand-in Task.getNotes()
     * hands out the plain text whatever this is set to.
     */
    public void setPreserveNoteFormatting(boolean preserve) {
    }
}
